/*
 * Keeps a start value, shown as a time, in a float preference and lets the user change it with a
 * slider from 1.0 to 60.0 in tenths. The dialog view is built first, with the slider limited to
 * 590 and a listener that refreshes the label, and is then bound to the persisted value.
 * Confirming the dialog converts the slider position back, updates the summary and persists it.
 * The default comes from an integer resource and is used whenever nothing is stored yet.
 */
package com.renvoza.core.ui.preferences;


import com.renvoza.core.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.DimenResources2;
import app.resources.StringResources;

/**
 * A dialog preference with a slider.
 * Drag the slider to choose a duration between 1.0s and 60.0s
 */
public class StartDraneraSliderDialog extends DialogPreference {

    private TextView valueText;
    private SeekBar seekBar;
    private Resources resources;

    /**
     * Integer resource default, used as the float fallback of getPersistedFloat.
     */
    private int defaultValue;

    @TargetApi(21)
    public StartDraneraSliderDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public StartDraneraSliderDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public StartDraneraSliderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public StartDraneraSliderDialog(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * Sets up resources, the default value and the dialog layout only for the constructors that
     * receive attributes; the other methods read the resources field set here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            resources = context.getResources();
            defaultValue = resources.getInteger(DimenResources2.settings_default_value_start_dranera);
            setDialogLayoutResource(R.layout.dialog_preference_dranera);
        }

    }

    /**
     * Converts progress to stored value
     * 1.0 (0) .. 60.0 (590)
     *
     * @param progress Progress in the pseudo-percentage integrated in the SeekBar (0..590)
     */
    private float progressToDuration(int progress) {
        // Linear map: progress 0 gives 1.0 and progress 590 gives 60.0.
        return 1 + (float) progress / 10;
    }

    /**
     * Shared by binding and by the listener, so the label shows the value the slider would save.
     */
    private void updateValueText(int progress) {
        String strEditPointValue = resources.getString(StringResources.timePlural, progressToDuration(progress));
        valueText.setText(strEditPointValue);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Inverse of progressToDuration: a stored 25.5 becomes 24.5, then progress 245. The result
        // is rounded to the nearest step.
        float value = getPersistedFloat(defaultValue) - 1;
        // Math.round picks the nearest tenth: a stored 7.06 gives 6.06 * 10 = 60.6, so progress is
        // 61, shown as 7.1.
        int progress = Math.round(value * 10);
        seekBar.setProgress(progress);
        updateValueText(progress);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        valueText = (TextView) view.findViewById(R.id.tv_value);
        seekBar = (SeekBar) view.findViewById(R.id.sliderDranera);

        ProgressListener progressChangeListener = new ProgressListener();
        seekBar.setOnSeekBarChangeListener(progressChangeListener);
        // The maximum of 590 matches the 0..590 range that progressToDuration expects.
        seekBar.setMax(590);

        return view;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        View view = super.onCreateView(parent);

        // Formats the stored value, or the default, straight into the row summary each time the
        // row view is created.
        String strEditPointValue = resources.getString(StringResources.timePlural, getPersistedFloat(defaultValue));
        setSummary(strEditPointValue);

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Only a confirmed dialog saves, and the summary is updated at the same time so it matches
        // without recreating the row.
        if (positiveResult) {
            int progress = seekBar.getProgress();
            String strEditPointValue = resources.getString(StringResources.timePlural, progressToDuration(progress));
            setSummary(strEditPointValue);
            persistFloat(progressToDuration(progress));
        }
    }

    private class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires both for user drags and for the setProgress call in onBindDialogView, so the
            // label updates in both cases.
            updateValueText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //do nothing
        }
    }
}
