/*
 * Shows a non-cancelable dialog of audio troubleshooting tips and reports how it was closed to a
 * host activity, which must implement AudioTroubleshootingCallback. onAttach captures the activity
 * as the callback and onDetach drops it, so calls made while detached are skipped. onCreateDialog
 * inflates the layout, wires one click listener to both controls and handles the back key itself;
 * onStart then fixes the window width. The dismiss button reports onDismiss, the back key reports
 * onCancel, and the settings link leaves the dialog open.
 */
package com.renvoza.edjingscratch.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belberio.apps.renvoza.scratch.R;

public class AudioTroubleshootingDialogFragment extends DialogFragment {

    public interface AudioTroubleshootingCallback {
        void onDismiss();

        void onCancel();
    }

    private AudioTroubleshootingCallback callback;

    /**
     * Build a AudioTroublehootingDialogFragment
     *
     * @return The new instance
     */
    public static AudioTroubleshootingDialogFragment newInstance() {
        return new AudioTroubleshootingDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A callback that is already set is kept; otherwise an activity without the interface is
        // rejected at attach time rather than failing later on a click.
        if (callback == null) {
            if (!(activity instanceof AudioTroubleshootingCallback)) {
                throw new IllegalStateException(
                        "Activity must implements AudioTroubleShootingDialogFragment#Callback."
                );
            }
            callback = (AudioTroubleshootingCallback) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_audio_troubleshooting, null);

        Button dismissButton = contentView.findViewById(R.id.troubleshooting_dismiss_btn);
        TextView goToDeveloperOptionsText = contentView.findViewById(R.id.troubleshooting_settings_tv);

        dismissButton.setOnClickListener(clickListener);
        goToDeveloperOptionsText.setOnClickListener(clickListener);

        // Below Lollipop the device output section and its settings link are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            contentView.findViewById(R.id.troubleshooting_separator_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.troubleshooting_device_output_tv).setVisibility(View.GONE);
            contentView.findViewById(R.id.troubleshooting_device_unplug_tv).setVisibility(View.GONE);
            contentView.findViewById(R.id.troubleshooting_device_settings_tv).setVisibility(View.GONE);
            contentView.findViewById(R.id.troubleshooting_settings_layout).setVisibility(View.GONE);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(contentView);
        alertDialogBuilder.setCancelable(false);
        Dialog dialog = alertDialogBuilder.create();

        // Both the builder and the fragment are made non-cancelable, so back presses and outside
        // taps do nothing on their own; back is handled only by the key listener below.
        setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Back is always consumed, but only the release (any action other than
                // ACTION_DOWN) dismisses and reports onCancel, so one press yields one cancel
                // rather than two.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        return dialog;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Only the width is set, from a dimension resource; height and the other window attributes
        // are kept as they are.
        layoutParams.width = getResources().getDimensionPixelSize(
                R.dimen.dialog_audio_troubleshooting_width
        );
        window.setAttributes(layoutParams);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.troubleshooting_dismiss_btn:
                    AudioTroubleshootingDialogFragment.this.dismissWithCallback();
                    break;

                case R.id.troubleshooting_settings_tv:
                    // Opens the system developer settings without dismissing the dialog or calling
                    // the callback.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    startActivity(intent);

                default:
                    break;
            }
        }
    };

    /**
     * Reports onDismiss before dismissing, the reverse of the back-key path, which dismisses
     * first.
     */
    private void dismissWithCallback() {
        if (callback != null) {
            callback.onDismiss();
        }
        dismiss();
    }
}
