/*
 * Pairs each loop jump mode with a fixed integer, 1 or 2, read back through getValue; those
 * numbers differ from the constants' ordinals 0 and 1.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Enum of loop jump mode
 * The numeric values are the ones exchanged with the native layer.
 */
public enum SoundSystemLoopJumpMode {

    SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD(1),
    SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM(2);

    private final int loopJumpMode;

    SoundSystemLoopJumpMode(int inputMode) {
        loopJumpMode = inputMode;
    }

    public int getValue() {
        return loopJumpMode;
    }
}
