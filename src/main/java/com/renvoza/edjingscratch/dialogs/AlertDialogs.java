package com.renvoza.edjingscratch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Helpers that build plain alert dialogs with a single OK button.
 */
public class AlertDialogs {
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Creates a simple alert dialog.
     *
     * @param iTitleId   Resource ID of title. -1 for no title.
     * @param message    Message contained in the alert dialog.
     * @param context    Context needed by dialogs.
     * @param listener   An optional callback to know when the user has confirmed the dialog.
     * @return A Dialog subclass instance.
     */
    public static Dialog createAlertDialog(int iTitleId, String message, Context context, final OnConfirmListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        // Any id of 0 or below, not only -1, leaves the title unset.
        if (iTitleId > 0) {
            alertDialogBuilder.setTitle(iTitleId);
        }
        // With no listener, OK just closes the dialog.
        if (listener != null) {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onConfirm();
                }
            });
        } else {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        }
        return alertDialogBuilder.create();
    }
}
