package com.renvoza.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the playlist lists that a playlist was deleted.
 */
public class DeletePlaylistDialog {

    private static final String ACTION = "DeletePlaylistDialog.ACTION_PLAYLIST_DELETED";
    private static final String EXTRA_PLAYLIST_ID = "DeletePlaylistDialog.EXTRA_PLAYLIST_ID";

    public static void notifyPlaylistDeleted(Context context, long playlistId) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registered by the screens listing playlists, so they reload.
     */
    public abstract static class DeletePlaylistReceiver extends BroadcastReceiver {

        protected abstract void onPlaylistDeleted(long id);

        @Override
        public void onReceive(Context context, Intent intent) {
            onPlaylistDeleted(intent.getLongExtra(EXTRA_PLAYLIST_ID, -1));
        }

        public static void register(Context context, DeletePlaylistReceiver receiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
        }

        public static void unregister(Context context, DeletePlaylistReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
