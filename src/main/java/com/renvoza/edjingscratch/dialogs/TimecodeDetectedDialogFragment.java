/*
 * After a timecode device is detected, asks the user which deck and which vinyl type to use. The
 * answer is saved to the default SharedPreferences and reported to a host activity, which must
 * implement TimecodeCallback. onCreateDialog fills two spinners from string resources, preselects
 * them from the stored values, and hides the device performance note on capable devices. Setup
 * saves and reports, skip reports onSkip, and the back key reports onCancel; each of these closes
 * the dialog, except setup when no callback is attached.
 */
package com.renvoza.edjingscratch.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.activities.benchmark.BenchmarkDevice;

/**
 * <p>
 * Use {@link TimecodeDetectedDialogFragment#newInstance(UsbDevice)}.
 */
public class TimecodeDetectedDialogFragment extends DialogFragment {

    public interface TimecodeCallback {
        void onTimecodeSetup(int deck, int vinylType);

        void onCancel();

        void onSkip();
    }

    private static final String EXTRA_USB_DEVICE = "TimecodeDetectedDialogFragment.EXTRA_USB_DEVICE";

    /**
     * Set from the host in onAttach and cleared in onDetach.
     */
    private TimecodeCallback callback;

    private Button setupButton;
    private Button skipButton;
    private Spinner deckSpinner;
    private ArrayAdapter<String> deckAdapter;
    private Spinner vinylTypeSpinner;
    private ArrayAdapter<String> vinylTypeAdapter;
    private SharedPreferences preferences;


    /**
     * @param usbDevice USB device attached triggering the dialog.
     * @return The new instance
     */
    public static TimecodeDetectedDialogFragment newInstance(UsbDevice usbDevice) {
        TimecodeDetectedDialogFragment fragment = new TimecodeDetectedDialogFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_USB_DEVICE, usbDevice);
        fragment.setArguments(extras);
        return fragment;
    }

    @SuppressLint("LongLogTag")
    private void onSetup() {
        if (callback != null) {

            // The deck is saved 0-based (0 for deck A, 1 for deck B) but the vinyl type 1-based:
            // the third entry, at position 2, is stored and reported as 3.
            int selectedDeck = deckSpinner.getSelectedItemPosition();
            int selectedVinylType = vinylTypeSpinner.getSelectedItemPosition() + 1;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("TimecodePreferences.Key.TIMECODE_DECK", selectedDeck);
            editor.putInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", selectedVinylType);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next dialog reads the new choice even before the write finishes.
            editor.apply();

            callback.onTimecodeSetup(selectedDeck, selectedVinylType);
            dismiss();
        }
    }

    /**
     * Unlike onSetup, this dismisses even without a callback.
     */
    private void onSkip() {
        if (callback != null) {
            callback.onSkip();
        }
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A callback that is already set is kept; otherwise a host without TimecodeCallback is
        // rejected at attach time.
        if (callback == null) {
            if (!(activity instanceof TimecodeCallback)) {
                throw new IllegalStateException(
                        "Activity must implements TimecodeDetectedDialogFragment#Callback.");
            }
            callback = (TimecodeCallback) activity;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = this.getContext();
        // The preferences are fetched here and reused by onSetup, so setup cannot run before the
        // dialog has been created.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Entry order fixes the saved deck index: 0 is deck A and 1 is deck B.
        String[] decks = new String[] {context.getString(R.string.timecode_device_decka),
                context.getString(R.string.timecode_device_deckb)};

        // Entry order fixes the stored vinyl type as position plus one, from 1 for the first entry
        // to 6 for the last.
        String[] vinylTypes = new String[] {context.getString(R.string.timecode_serato2_a),
                context.getString(R.string.timecode_serato2_b),
                context.getString(R.string.timecode_serato),
                context.getString(R.string.timecode_traktor_a),
                context.getString(R.string.timecode_traktor_b),
                context.getString(R.string.timecode_real_vinyl),};

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_timecode_detected, null);

        setupButton = contentView.findViewById(R.id.btn_timecode_setup);
        skipButton = contentView.findViewById(R.id.btn_timecode_skip);

        setupButton.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);

        deckSpinner = contentView.findViewById(R.id.deck_spinner);
        vinylTypeSpinner = contentView.findViewById(R.id.vinyl_type_spinner);

        deckAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, decks);
        deckAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deckSpinner.setAdapter(deckAdapter);

        vinylTypeAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, vinylTypes);
        vinylTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vinylTypeSpinner.setAdapter(vinylTypeAdapter);

        // With nothing saved, the deck defaults to 0 and the vinyl type to 1, so both spinners
        // open on their first entry.
        int deckIndex = preferences.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
        final int vinylIndex = preferences.getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);

        deckSpinner.setSelection(deckIndex);
        // Subtracts one to turn the stored 1-based vinyl type back into a spinner position; for
        // example, a stored 4 selects position 3.
        vinylTypeSpinner.setSelection(vinylIndex - 1);

        BenchmarkDevice mBenchmarkDevice = new BenchmarkDevice(context);
        // The performance note stays visible only when Bluetooth is not low latency and the audio
        // level is neither OPTIMUM nor SATISFACTORY.
        if (mBenchmarkDevice.getBluetoothLevel() == BenchmarkDevice.BluetoothLevel.LOW_LATENCY ||
                mBenchmarkDevice.getAudioLevel() == BenchmarkDevice.AudioLevel.OPTIMUM ||
                mBenchmarkDevice.getAudioLevel() == BenchmarkDevice.AudioLevel.SATISFACTORY) {
            LinearLayout devicePerfLayout = contentView.findViewById(R.id.device_perf_layout);
            devicePerfLayout.setVisibility(View.GONE);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(contentView);
        alertDialogBuilder.setCancelable(false);
        Dialog dialog = alertDialogBuilder.create();

        // The fragment and the builder are both non-cancelable, so back is handled only by the key
        // listener below.
        setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is always consumed, but only the release event dismisses and reports
                    // onCancel, so one press cancels once.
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
        // Reuses the no-Seldenor dialog width so both dialogs are the same size.
        layoutParams.width = getResources().getDimensionPixelSize(
                R.dimen.dialog_no_seldenor_detected_width);
        window.setAttributes(layoutParams);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes the two buttons by view id; any other id is ignored.
            switch (view.getId()) {

                case R.id.btn_timecode_setup:
                    TimecodeDetectedDialogFragment.this.onSetup();
                    break;

                case R.id.btn_timecode_skip:
                    TimecodeDetectedDialogFragment.this.onSkip();
                    break;
                default:
                    break;
            }
        }
    };
}
