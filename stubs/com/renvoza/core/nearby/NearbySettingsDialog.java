/*
 * Stands for the settings dialog of the nearby sharing service of another version of the app (see
 * NearbyManager). The service is unavailable, so the dialog only says so, and closing it reports
 * the settings canceled to its listener with its request code.
 */
package com.renvoza.core.nearby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belberio.apps.renvoza.scratch.R;

public class NearbySettingsDialog extends DialogFragment {

    private static final String ARG_REQUEST_CODE = "NearbySettingsDialog.Args.ARG_REQUEST_CODE";

    private NearbyDialogListener listener;

    public static NearbySettingsDialog newInstance(int requestCode) {
        NearbySettingsDialog dialog = new NearbySettingsDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(NearbyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.nearby_unavailable_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onNearbySettingsCanceled(getArguments().getInt(ARG_REQUEST_CODE));
        }
    }
}
