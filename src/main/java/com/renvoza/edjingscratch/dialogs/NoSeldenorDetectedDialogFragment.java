/*
 * Runs a two-stage dialog shown when no Seldenor is found: a standard stage and a limited-mode
 * stage. The stage is chosen by the boolean passed to newInstance and carried in the fragment
 * arguments. onCreateDialog reads that flag, inflates the layout, keeps references to the buttons,
 * texts and content view, and prepares a fade-out animator. Tapping the bottom button in standard
 * mode switches to limited mode, fades the buttons and texts out, swaps their strings and fades
 * them back in; a second tap dismisses. Every user action is reported through NoSeldenorCallback,
 * which the host activity must implement.
 */
package com.renvoza.edjingscratch.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.ui.nomixfaderdetected.ContentDialogNoSeldenorDetected;

/**
 * Dialog shown when no Seldenor is found, in standard or limited mode; the host activity must
 * implement NoSeldenorCallback.
 */
public class NoSeldenorDetectedDialogFragment extends DialogFragment {

    public interface NoSeldenorCallback {
        void onTopClickStandard();

        void onTopClickLimited();

        void onLimitedModeEntered();

        void onLimitedModeAcknowledged();

        void onCancel();

        /**
         * Called when the user asks to scan for a Seldenor.
         */
        void onScanRequested();
    }


    private static final String EXTRA_LIMITED_MODE =
            "NoSeldenorDetectedDialogFragment.EXTRA_LIMITED_MODE";
    private NoSeldenorCallback callback;
    private Button topButton;
    private Button bottomButton;
    private TextView titleView;
    private TextView messageView;
    private ObjectAnimator fadeAnimator;
    private boolean limitedMode;
    private ContentDialogNoSeldenorDetected contentView;

    /**
     * Build a NoSeldenorDetectedDialogFragment with the mode
     *
     * @param limitedModeEnabled <code>true</code> if limited mode enabled
     * @return The new instance
     */
    public static NoSeldenorDetectedDialogFragment newInstance(boolean limitedModeEnabled) {
        NoSeldenorDetectedDialogFragment fragment = new NoSeldenorDetectedDialogFragment();
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_LIMITED_MODE, limitedModeEnabled);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Throws if the fragment was not built through newInstance, since without the flag the dialog
     * cannot pick its stage.
     */
    private void readArguments() {
        Bundle extras = getArguments();
        if (extras == null) {
            throw new IllegalStateException(
                    "Arguments are null. Use newInstanceForStartApplication(boolean) to display this dialog."
            );
        }

        if (!extras.containsKey(EXTRA_LIMITED_MODE)) {
            throw new IllegalStateException(
                    "Extra EXTRA_LIMITED_MODE not find. Use newInstanceForStartApplication(boolean) to display this dialog."
            );
        }

        limitedMode = extras.getBoolean(EXTRA_LIMITED_MODE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A callback that is already set is kept; otherwise a host that lacks NoSeldenorCallback
        // is rejected at attach time.
        if (callback == null) {
            if (!(activity instanceof NoSeldenorCallback)) {
                throw new IllegalStateException(
                        "Activity must implements NoSeldenorDetectedFragment#Callback."
                );
            }
            callback = (NoSeldenorCallback) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        readArguments();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(
                R.layout.dialog_no_seldenor_detected,
                null
        );

        topButton = contentView.findViewById(R.id.btn_top);
        bottomButton = contentView.findViewById(R.id.btn_bottom);
        titleView = contentView.findViewById(R.id.tv_dialog_title);
        messageView = contentView.findViewById(R.id.tv_dialog_message);
        // The field holds the view_content child, not the inflated root held by the local variable
        // of the same name.
        this.contentView = contentView.findViewById(R.id.view_content);

        this.contentView.setOnClickScanSeldeNorButtonListener(scanListener);

        topButton.setOnClickListener(clickListener);
        bottomButton.setOnClickListener(clickListener);

        // Prepares the fade-out only; it starts on the first bottom tap in standard mode.
        setupFadeAnimator(true);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(contentView);
        alertDialogBuilder.setCancelable(false);
        Dialog dialog = alertDialogBuilder.create();

        setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Back is always consumed, but only the release event (anything other than
                // ACTION_DOWN) dismisses and reports onCancel, so one press cancels once.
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
        // Starting in limited mode skips the fade: the texts are swapped and the limited content
        // is shown at once. updateTexts works here because the fragment is already added.
        if (limitedMode) {
            this.updateTexts();
            this.contentView.showLimitedMode();
        }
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
        // Only the width comes from the dimension resource; the other window attributes are left
        // as they are.
        layoutParams.width = getResources().getDimensionPixelSize(
                R.dimen.dialog_no_seldenor_detected_width
        );
        window.setAttributes(layoutParams);
    }

    /**
     * Reports which top action was tapped according to the current stage, which onBottomClick may
     * have changed since the dialog was created.
     */
    private void onTopClick() {
        if (!limitedMode) {
            callback.onTopClickStandard();
        } else {
            callback.onTopClickLimited();
        }
    }

    /**
     * In standard mode this switches to limited mode. The flag flips first, so another bottom tap,
     * even mid-fade, takes the acknowledge branch and dismisses. The content view changes at once,
     * while the texts swap only when the fade-out ends. In limited mode it reports the
     * acknowledgement and closes.
     */
    private void onBottomClick() {
        if (!limitedMode) {
            limitedMode = true;
            callback.onLimitedModeEntered();
            fadeAnimator.start();
            contentView.showLimitedMode();
        } else {
            callback.onLimitedModeAcknowledged();
            dismiss();
        }
    }

    /**
     * Builds a 125 ms linear animator on the groupFadeTopAndBottom property, which ObjectAnimator
     * drives through setGroupFadeTopAndBottom. Passing true gives 1 to 0 and chains the fade-in
     * through fadeOutListener; passing false gives 0 to 1 with no listener. Each call replaces
     * fadeAnimator.
     */
    private void setupFadeAnimator(boolean shouldFadeOut) {
        String PROPERTY_ALPHA = "groupFadeTopAndBottom";
        float startValue = shouldFadeOut ? 1.f : 0.f;
        float endValue = shouldFadeOut ? 0.f : 1.f;
        fadeAnimator = ObjectAnimator.ofFloat(
                this,
                PROPERTY_ALPHA,
                startValue,
                endValue
        );
        fadeAnimator.setDuration(125L);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        if (shouldFadeOut) {
            fadeAnimator.addListener(fadeOutListener);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_top:
                    NoSeldenorDetectedDialogFragment.this.onTopClick();
                    break;

                case R.id.btn_bottom:
                    NoSeldenorDetectedDialogFragment.this.onBottomClick();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * When the fade-out reaches alpha 0, the new strings are set while the views are invisible and
     * the group fades back in.
     */
    private final Animator.AnimatorListener fadeOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            updateTexts();
            fadeOut();
        }
    };

    /**
     * Forwards the content view's scan button to the host.
     */
    private final ContentDialogNoSeldenorDetected.ScanSeldeNorListener
            scanListener = new ContentDialogNoSeldenorDetected.ScanSeldeNorListener() {
        @Override
        public void onScanClicked() {
            callback.onScanRequested();
        }
    };

    /**
     * Despite its name, this runs the fade-in: it rebuilds fadeAnimator as 0 to 1 and starts it.
     */
    private void fadeOut() {
        setupFadeAnimator(false);
        fadeAnimator.start();
    }

    private void updateTexts() {
        // Skips the update when the fragment is no longer added, such as when a fade ends after
        // dismissal, since getResources needs an attached fragment.
        if (!this.isAdded()) {
            return;
        }
        Context context = getContext();
        Resources resources = getResources();

        String btn_top = resources.getString(R.string.launch_limited_functionalities_popup_more_info);
        topButton.setText(btn_top);
        topButton.setTextColor(
                ContextCompat.getColor(context, R.color.popup_no_seldenor_left_btn_limited)
        );

        String btn_bottom = resources.getString(R.string.launch_no_seldenor_detected_popup_cancel);
        bottomButton.setText(btn_bottom);

        String tv_title = resources.getString(R.string.launch_limited_functionalities_popup_title);
        titleView.setText(tv_title);

        String tv_message = resources.getString(
                R.string.launch_limited_functionalities_popup_message
        );
        messageView.setText(tv_message);
    }

    // Set through the "groupFadeTopAndBottom" animator property.
    @SuppressWarnings("unused")
    public void setGroupFadeTopAndBottom(float alpha) {
        // Applies one alpha to both buttons and both texts; the content view is not faded.
        topButton.setAlpha(alpha);
        bottomButton.setAlpha(alpha);
        titleView.setAlpha(alpha);
        messageView.setAlpha(alpha);
    }

    /**
     * Ends the scan display and re-enables both buttons, undoing disableButtons.
     */
    public void enableButtons() {
        contentView.stopScanning();
        this.topButton.setEnabled(true);
        this.bottomButton.setEnabled(true);
    }

    /**
     * Shows scan progress and locks both buttons so that no stage change can happen during a scan.
     */
    public void disableButtons() {
        contentView.showScanProgress();
        this.topButton.setEnabled(false);
        this.bottomButton.setEnabled(false);
    }
}
