/*
 * Builds a dialog without showing it. The caller must call show. The track list is read when the
 * dialog is built, for the message, and again on confirmation.
 */
package com.renvoza.core.ui.dialog;

import com.renvoza.core.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dranera.QueueManager;
import app.listeners.PlaybackListener;
import app.mix.encoding.TrackAddUtils;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.List;

/**
 * Asks whether to add a list of tracks to the queue. Confirming adds them, tells the callback
 * and calls the listener's onPlay; cancelling calls its onStop.
 */
public class AddAllTracksDialog {

    public static Dialog create(final Activity activity, final List<Track> tracks,
                                final TrackAddUtils.TrackAddCallback callback,
                                final PlaybackListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The message is formatted with the number of tracks offered.
        builder.setMessage(activity.getString(R.string.dialog_add_all, tracks.size()));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the tracks that QueueManager accepts are counted, and the toast shows that
                // count. For example, 5 tracks with 3 accepted shows 3 and calls onAdded.
                int added = 0;
                for (Track track : tracks) {
                    if (QueueManager.getInstance().addToQueue(track)) {
                        added++;
                    }
                }
                Toast.makeText(activity, activity.getString(R.string.dialog_add_all_toast, added),
                        Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    // onRestricted fires only when tracks were offered and none were accepted. An
                    // empty list still calls onAdded.
                    if (added == 0 && !tracks.isEmpty()) {
                        callback.onRestricted();
                    } else {
                        callback.onAdded();
                    }
                }
                // onPlay follows the callback whatever the count.
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        return builder.create();
    }
}
