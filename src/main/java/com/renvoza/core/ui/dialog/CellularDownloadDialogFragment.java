/*
 * The two checkbox values live in fields. They are set before the dialog is shown, changed by the
 * boxes, restored after recreation, and read back by the caller through the getters. The three
 * buttons and cancelling only report which answer was chosen; they carry no box values.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvoza.core.R;

/**
 * Asks whether the tracks may be downloaded over the cellular network, with one box for the mp3
 * tracks and one for the videos. The answer goes to the callback set with {@link #setCallback}:
 * allowed (this time), allowed always (don't ask again) or cancelled.
 */
public class CellularDownloadDialogFragment extends DialogFragment {

    /**
     * Saved state keys, so the checked boxes survive a rotation.
     */
    private static final String STATE_MP3_ENABLED = "CellularDownloadDialogFragment.State.MP3_ENABLED";
    private static final String STATE_VIDEO_ENABLED = "CellularDownloadDialogFragment.State.VIDEO_ENABLED";

    /**
     * Answer of the dialog.
     */
    public interface CellularDownloadCallback {
        void onAllowed();

        void onAllowedAlways();

        void onCancelled();
    }

    /**
     * The callback is not part of the saved state, so after recreation it is null and answers are
     * dropped until setCallback runs again.
     */
    private CellularDownloadCallback callback;
    private boolean mp3Enabled;
    private boolean videoEnabled;

    public void setCallback(CellularDownloadCallback callback) {
        this.callback = callback;
    }

    public boolean isMp3Enabled() {
        return mp3Enabled;
    }

    public void setMp3Enabled(boolean mp3Enabled) {
        this.mp3Enabled = mp3Enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key keeps the current field value.
            mp3Enabled = savedInstanceState.getBoolean(STATE_MP3_ENABLED, mp3Enabled);
            videoEnabled = savedInstanceState.getBoolean(STATE_VIDEO_ENABLED, videoEnabled);
        }

        CharSequence[] items = new CharSequence[]{
                getString(R.string.dialog_cellular_download_mp3_checkbox),
                getString(R.string.dialog_cellular_download_video_checkbox)};
        // The box states are built from the fields, so the boxes open checked as the fields say.
        boolean[] checkedItems = new boolean[]{mp3Enabled, videoEnabled};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.dialog_cellular_download_title);
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The index follows the order of items: 0 is the mp3 box, and anything else is the
                // video box.
                if (which == 0) {
                    mp3Enabled = isChecked;
                } else {
                    videoEnabled = isChecked;
                }
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // The callback can read the chosen boxes through isMp3Enabled and
                    // isVideoEnabled.
                    callback.onAllowed();
                }
            }
        });
        builder.setNeutralButton(R.string.dialog_cellular_download_nda_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onAllowedAlways();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cellular_download_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MP3_ENABLED, mp3Enabled);
        outState.putBoolean(STATE_VIDEO_ENABLED, videoEnabled);
    }
}
