package com.renvoza.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the playlist lists that a playlist was renamed.
 */
public class EditPlaylistNameDialog {

    private static final String ACTION = "EditPlaylistNameDialog.ACTION_PLAYLIST_NAME_EDITED";
    private static final String EXTRA_PLAYLIST_ID = "EditPlaylistNameDialog.EXTRA_PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_NAME = "EditPlaylistNameDialog.EXTRA_PLAYLIST_NAME";

    public static void notifyPlaylistNameEdited(Context context, long playlistId, String playlistName) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        intent.putExtra(EXTRA_PLAYLIST_NAME, playlistName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registered by the screens listing playlists, so they reload.
     */
    public abstract static class EditPlaylistNameReceiver extends BroadcastReceiver {

        protected abstract void onPlaylistNameEdited(long playlistId, String playlistName);

        @Override
        public void onReceive(Context context, Intent intent) {
            onPlaylistNameEdited(intent.getLongExtra(EXTRA_PLAYLIST_ID, -1), intent.getStringExtra(EXTRA_PLAYLIST_NAME));
        }

        public static void register(Context context, EditPlaylistNameReceiver receiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
        }

        public static void unregister(Context context, EditPlaylistNameReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
