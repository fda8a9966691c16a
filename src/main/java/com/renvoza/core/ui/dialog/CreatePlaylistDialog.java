/*
 * Announces playlist creation inside the app process: notifyPlaylistCreated sends a local
 * broadcast on a fixed action, and registered subclasses of CreatePlaylistReceiver get
 * onPlaylistCreated when it arrives.
 */
package com.renvoza.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the playlist lists that a playlist was created.
 */
public class CreatePlaylistDialog {

    /**
     * The sender and the receiver filter share this action, so changing it in only one of them
     * means the broadcast is no longer received.
     */
    private static final String ACTION = "CreatePlaylistDialog.ACTION_PLAYLIST_CREATED";

    public static void notifyPlaylistCreated(Context context) {
        // No extras are attached, so receivers learn only that some playlist was created, not
        // which one.
        Intent intent = new Intent(ACTION);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registered by the screens listing playlists, so they reload.
     */
    public abstract static class CreatePlaylistReceiver extends BroadcastReceiver {

        protected abstract void onPlaylistCreated();

        @Override
        public void onReceive(Context context, Intent intent) {
            onPlaylistCreated();
        }

        public static void register(Context context, CreatePlaylistReceiver receiver) {
            // Each register call must be paired with unregister, because the local manager keeps a
            // reference to the receiver until then.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
        }

        public static void unregister(Context context, CreatePlaylistReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
