/*
 * Builds a ShakeAnimator for a view with a fixed 8 dp amplitude, turned into pixels for the
 * device's density.
 */
package app.util;

import android.view.View;

import app.ui.anim.ShakeAnimator;
import app.util2.DisplayUtils;

/**
 * Shake feedback for a refused input.
 */
public final class ShakeAnimations {

    private static final float AMPLITUDE_DP = 8f;

    private ShakeAnimations() {
    }

    /**
     * @param paddingLeft the view's left padding at rest, which the shake moves around
     */
    public static ShakeAnimator createShakeAnimator(View view, int paddingLeft) {
        // The amplitude is converted on each call from the view's own display metrics, so the
        // shake has the same physical size on every screen density.
        int amplitude = DisplayUtils.dpToPx(view.getResources().getDisplayMetrics(), AMPLITUDE_DP);
        return new ShakeAnimator(view, paddingLeft, amplitude);
    }
}
