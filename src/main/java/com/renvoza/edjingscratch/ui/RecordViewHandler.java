/*
 * Shows, hides and titles a label together with an image, and pulses the image's scale between
 * start and stop. An ObjectAnimator drives setProgress on this handler from 0 to 1 and back every
 * two seconds, and setProgress maps that value to a scale from 1.0 to 1.2.
 */
package com.renvoza.edjingscratch.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class RecordViewHandler {

    private TextView label;
    private ImageView recordImage;
    private ObjectAnimator spinAnimator;
    private String title;

    /*
     * ===========================================================================================
     * Constructors
     * ===========================================================================================
     */

    public RecordViewHandler(ImageView recordImage, TextView label) {
        this.recordImage = recordImage;
        this.label = label;

        // The property name progress resolves to the public setProgress by reflection, so renaming
        // or hiding that setter breaks the animation. Keyframes 0, 1, 0 make each cycle grow and
        // then shrink back.
        spinAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f, 0f);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(2000);
        // -1 equals ValueAnimator.INFINITE, so the pulse repeats until stop cancels it.
        spinAnimator.setRepeatCount(-1);
    }

    /*
     * ===========================================================================================
     * Implementation
     * ===========================================================================================
     */

    public void setProgress(float value) {
        // Example: value 0.5 gives scale 1.1, and the peak at 1 gives 1.2.
        float beatScale = (float) (1.0f + 0.2F * value);
        recordImage.setScaleX(beatScale);
        recordImage.setScaleY(beatScale);
    }

    public void show() {
        label.setVisibility(View.VISIBLE);
        recordImage.setVisibility(View.VISIBLE);
    }

    public void hide() {
        label.setVisibility(View.GONE);
        recordImage.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        label.setText(title);
    }

    public void start() {
        spinAnimator.start();
    }

    public void stop() {
        // Scale is reset here because cancel leaves the image at whatever size the animator last
        // set.
        recordImage.setScaleX(1.f);
        recordImage.setScaleY(1.f);
        spinAnimator.cancel();
    }
}
