/*
 * Ties each layout to a fixed integer read through getValue; SMARTPHONE gives 1 and TABLET 2,
 * unlike their ordinals 0 and 1.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Layout of the dual large spectrum; the numeric values are the ones given to the native renderer.
 */
public enum SoundSystemDualLargeSpectrumMode {

    SMARTPHONE(1),
    TABLET(2);

    private final int mode;

    SoundSystemDualLargeSpectrumMode(int inputMode) {
        mode = inputMode;
    }

    public int getValue() {
        return mode;
    }
}
