/*
 * Builds a custom-styled AlertDialog whose three buttons each forward to one listener callback.
 * The positive button calls onBuy, the negative calls onLeave and the neutral calls onRefresh. The
 * same content string fills both the title and the message.
 */
package com.belberio.android.seldenor.library.settings;


import com.belberio.apps.renvoza.scratch.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.seldenor.ui.StringResourceIds;

/**
 * Builds the dialog shown when no SeldeNor is found, with buy, leave and refresh actions.
 */
public class NoSeldenorDialog {

    /**
     * The listener is captured by the click handlers and is called without a null check, so it
     * must be non-null by the time a button is pressed.
     */
    public static Dialog createNoSeldenorDialog(Context context, final NoSeldenorDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(StringResourceIds.dialog_no_seldenor_found_content);
        builder.setPositiveButton(StringResourceIds.dialog_no_seldenor_found_buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onBuy();
            }
        });
        builder.setNegativeButton(StringResourceIds.dialog_no_seldenor_found_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onLeave();
            }
        });
        builder.setNeutralButton(StringResourceIds.dialog_no_seldenor_found_refresh, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRefresh();
            }
        });
        // The title is passed as a resource id for the builder to resolve, while the message is
        // resolved here through the context; both come from the same string.
        builder.setMessage(context.getString(StringResourceIds.dialog_no_seldenor_found_content));
        // create only builds the dialog; showing it is left to the caller.
        return builder.create();
    }

    public interface NoSeldenorDialogListener {

        void onBuy();

        void onLeave();

        void onRefresh();

    }

}
