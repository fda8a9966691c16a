/*
 * Base for selectors that animate between released and pressed. setPressed starts an animator that
 * drives setPressedFraction, which stores the fraction and asks the subclass to redraw.
 */
package com.renvoza.core.ui.selector;

import android.animation.ObjectAnimator;

public abstract class Selector {

    /**
     * Animator used for pressed state.
     */
    protected ObjectAnimator animator;

    /**
     * Current fraction of pressed state.
     */
    protected float fraction;

    /**
     * Whether is in pressed state or not.
     */
    protected boolean pressed;

    /**
     * Index of the selector.
     */
    protected int index = -1;

    public Selector() {

        // The property name makes the animator call setPressedFraction on each frame.
        animator = ObjectAnimator.ofFloat(this, "pressedFraction", 0);

    }

    protected abstract void updateVisuals();

    protected void animatePressed() {
        // Cancelling and restarting from the current fraction lets a press released mid-animation
        // turn back from where it is.
        animator.cancel();
        if (pressed) {
            animator.setFloatValues(fraction, 1f);
        } else {
            animator.setFloatValues(fraction, 0f);
        }
        animator.start();
    }

    public int getIndex() {
        return index;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        animatePressed();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPressedFraction(float fraction) {
        this.fraction = fraction;
        updateVisuals();
    }


}
