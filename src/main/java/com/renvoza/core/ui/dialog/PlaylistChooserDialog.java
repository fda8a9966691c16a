/*
 * Builds a chooser dialog over a list of playlist names and turns each click into a listener call,
 * so the caller tells a pick, a new playlist and a cancel apart by which callback fires.
 */
package com.renvoza.core.ui.dialog;

import com.renvoza.core.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.listeners.PlaybackListener;

import java.util.List;

/**
 * Lists the playlists by name. Answers through a {@link PlaybackListener}: a picked row calls
 * onSeek with its index, the "new playlist" button onPause and the cancel button onStop.
 */
public class PlaylistChooserDialog {

    public static Dialog create(Context context, List<String> names, final PlaybackListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_choose_playlist_title);
        // Rows keep the list's order, so the index passed to onSeek is also the index into names.
        // An empty list shows only the two buttons.
        builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSeek(which);
            }
        });
        builder.setPositiveButton(R.string.dialog_choose_playlist_new, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPause();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onStop();
            }
        });
        // The dialog is returned without being shown; the caller has to call show.
        return builder.create();
    }
}
