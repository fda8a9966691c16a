/*
 * Renames a playlist through a text dialog and announces the new name inside the process. show
 * fills the dialog with the name view's current text. The listener's handleCommand receives the
 * entered name and asks the source to rename the playlist. On success it updates the name view and
 * broadcasts the id and the name. EditPlaylistNameReceiver subclasses registered on the same
 * action get both back through onPlaylistNameEdited.
 */
package com.renvoza.core.ui.dialog;

import com.renvoza.core.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.listeners.PlaybackListener;
import app.music.playlist.PlaylistApi;
import app.resources.StringResources;

/**
 * Asks for a playlist's new name, renames it in its source and tells the playlist lists.
 */
public class EditPlaylistNameDialog {

    private static final String ACTION = "EditPlaylistNameDialog.ACTION_PLAYLIST_NAME_EDITED";
    private static final String EXTRA_PLAYLIST_ID = "EditPlaylistNameDialog.EXTRA_PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_NAME = "EditPlaylistNameDialog.EXTRA_PLAYLIST_NAME";

    /**
     * Shows the dialog over the playlist's screen, its current name (the name view's text)
     * filled in; once renamed, the name view shows the new name.
     */
    public static void show(final Context context, final PlaylistApi source, final String playlistId, final TextView nameView) {
        // The cast requires EditTextDialogs to return an androidx AlertDialog; any other dialog
        // type throws ClassCastException.
        AlertDialog dialog = (AlertDialog) EditTextDialogs.createEditTextDialog(context, StringResources.dialog_edit_playlist_title,
                nameView.getText().toString(), new PlaybackListener() {
                    @Override
                    public void onPlay() {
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
                    public boolean handleCommand(String name) {
                        // When the source refuses the rename, this returns false and changes
                        // neither the view nor the listeners.
                        if (!source.editPlaylistName(playlistId, name)) {
                            return false;
                        }
                        nameView.setText(name);
                        // playlistId must parse as a long; otherwise parseLong throws after the
                        // new name has already been stored and shown.
                        notifyPlaylistNameEdited(context, Long.parseLong(playlistId), name);
                        return true;
                    }
                });
        // show has to come first, because an AlertDialog installs its content and buttons only
        // when shown. The hint lookup below also needs the content to hold a view with that id, or
        // findViewById returns null.
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text_edit_text)).setHint(StringResources.dialog_edit_playlist_hint);
        // The positive button is relabelled after show, replacing whatever label the factory gave
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(StringResources.dialog_edit_playlist_positive_button);
    }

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
            // A missing id extra gives -1 and a missing name gives null; notifyPlaylistNameEdited
            // always sets both.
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
