/*
 * Builds one ValueAnimator per view. Over 400 ms it steps an offset through 0, +amplitude,
 * -amplitude, +amplitude, -amplitude and back to 0, and adds that offset to the left padding given
 * at construction.
 */
package app.ui.anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shakes a view's content sideways by moving its left padding back and forth around its rest
 * value, then puts it back.
 */
public class ShakeAnimator {

    private static final long DURATION_MS = 400;

    private final ValueAnimator animator;

    public ShakeAnimator(final View view, final int paddingLeft, int amplitude) {
        // For example, amplitude 8 with paddingLeft 16 moves the padding through 16, 24, 8, 24, 8
        // and back to 16.
        animator = ValueAnimator.ofInt(0, amplitude, -amplitude, amplitude, -amplitude, 0);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                // The other three paddings are read again on each frame, so only the left one
                // changes. The rest value is the paddingLeft passed in, not the view's current
                // padding.
                view.setPadding(paddingLeft + offset, view.getPaddingTop(), view.getPaddingRight(),
                        view.getPaddingBottom());
            }
        });
    }

    /**
     * Restarts the shake from the rest position if one is still running.
     */
    public void start() {
        animator.cancel();
        animator.start();
    }
}
