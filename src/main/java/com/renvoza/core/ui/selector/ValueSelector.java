/*
 * Keeps a thumb's value, pressed flag and tracked pointer id, and calls onStateChanged only when
 * the value or the pressed flag actually changes.
 */
package com.renvoza.core.ui.selector;

/**
 * Value, pressed state and tracking pointer of a slider thumb; every change of value or pressed
 * state is reported through {@link #onStateChanged()}.
 */
public abstract class ValueSelector {

    private float value;

    private boolean pressed;

    /**
     * -1 means no pointer is being tracked; changing the pointer id never calls onStateChanged.
     */
    private int pointerId = -1;

    protected abstract void onStateChanged();

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        // NaN never equals itself, so setting NaN notifies on every call.
        if (this.value != value) {
            this.value = value;
            onStateChanged();
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            onStateChanged();
        }
    }

    public int getPointerId() {
        return pointerId;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }
}
