/*
 * Builds dialogs without showing them. Both builders share createBuilder for the title, the
 * message and the positive button. Back or a tap outside closes a dialog without calling the
 * listener, because no cancel listener is set.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.listeners.PlaybackListener;

/**
 * Plain alert dialogs answering through a {@link PlaybackListener}: the positive button calls
 * onPlay, the negative button onStop.
 */
public class AlertDialogFactory {

    /**
     * @param titleResId the title, or -1 for none
     */
    public static Dialog createTwoButtonDialog(int requestCode, int titleResId, String message,
                                               int positiveResId, int negativeResId, Context context,
                                               final PlaybackListener listener) {
        // The listener must not be null, since both click handlers call it without a check.
        AlertDialog.Builder builder = createBuilder(titleResId, message, positiveResId, context, listener);
        builder.setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onStop();
            }
        });
        return builder.create();
    }

    /**
     * @param titleResId the title, or -1 for none
     */
    public static Dialog createOneButtonDialog(int requestCode, int titleResId, String message,
                                               int positiveResId, Context context,
                                               PlaybackListener listener) {
        // With a single button, onStop can never be called.
        return createBuilder(titleResId, message, positiveResId, context, listener).create();
    }

    private static AlertDialog.Builder createBuilder(int titleResId, String message, int positiveResId,
                                                     Context context, final PlaybackListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 leaves the dialog with no title; any other value is used as a string resource.
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPlay();
            }
        });
        return builder;
    }
}
