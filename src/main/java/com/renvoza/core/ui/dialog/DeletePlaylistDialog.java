/*
 * Confirms and performs a playlist deletion, then announces it inside the process. show builds a
 * two-button dialog whose listener's onPlay asks the source to delete the playlist. Only when the
 * source returns true does it broadcast the id and finish the screen. DeletePlaylistReceiver
 * subclasses registered on the same action receive the deleted id through onPlaylistDeleted.
 */
package com.renvoza.core.ui.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.listeners.PlaybackListener;
import app.music.playlist.PlaylistApi;
import app.resources.StringResources;

/**
 * Asks before deleting a playlist, deletes it from its source, tells the playlist lists and
 * closes the playlist's screen.
 */
public class DeletePlaylistDialog {

    private static final String ACTION = "DeletePlaylistDialog.ACTION_PLAYLIST_DELETED";
    private static final String EXTRA_PLAYLIST_ID = "DeletePlaylistDialog.EXTRA_PLAYLIST_ID";

    public static void show(final Activity screen, final PlaylistApi source, final String playlistId) {
        AlertDialogFactory.createTwoButtonDialog(0, StringResources.dialog_delete_playlist_title,
                screen.getString(StringResources.dialog_delete_playlist_message),
                StringResources.dialog_delete_playlist_positive_button, android.R.string.cancel, screen,
                new PlaybackListener() {
                    @Override
                    public void onPlay() {
                        // If the deletion fails, the screen stays open and nothing is broadcast.
                        if (source.deletePlaylist(playlistId)) {
                            // playlistId must parse as a long; otherwise parseLong throws
                            // NumberFormatException, after the source has already deleted the
                            // playlist.
                            notifyPlaylistDeleted(screen, Long.parseLong(playlistId));
                            // The screen finishes right after sending, while the local manager
                            // delivers the broadcast later on the main thread.
                            screen.finish();
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onSeek(int progress) {
                    }

                    @Override
                    public boolean handleCommand(String command) {
                        return true;
                    }
                }).show();
    }

    /**
     * The id is broadcast as a long, although the source is given it as a string.
     */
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
            // A receiver only sees -1 if a broadcast on this action lacks the id extra;
            // notifyPlaylistDeleted always sets it.
            onPlaylistDeleted(intent.getLongExtra(EXTRA_PLAYLIST_ID, -1));
        }

        public static void register(Context context, DeletePlaylistReceiver receiver) {
            // Pair this with unregister, because the local manager keeps a reference to the
            // receiver until then.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
        }

        public static void unregister(Context context, DeletePlaylistReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
