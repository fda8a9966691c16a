/*
 * Adds a fraction kept within 0..1 to a selector; out-of-range input is pinned to the nearest
 * bound, so 1.4 is stored as 1.
 */
package com.renvoza.core.ui.selector;

public abstract class FractionSelector extends Selector {

    private float clampedFraction;

    public float getClampedFraction() {
        return clampedFraction;
    }

    public void setClampedFraction(float value) {
        if (value < 0) {
            clampedFraction = 0;
        }
        else if (value > 1) {
            clampedFraction = 1;
        }
        else {
            clampedFraction = value;
        }
    }

}
