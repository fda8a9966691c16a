/*
 * Names the three hotcue jump modes with int codes 1 to 3. getValue gives the code of a constant.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Enum of cue jump mode
 * Represents the different mode to jump in hotcue
 */

public enum SoundSystemCueJumpMode {

    SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD(1),
    SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE(2),
    SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK(3);

    private final int cueJumpMode;

    SoundSystemCueJumpMode(int inputMode) {
        cueJumpMode = inputMode;
    }

    public int getValue() {
        return cueJumpMode;
    }

    /**
     * Any code other than 1 or 2 prints as BEATSEEK, so a new constant needs its own branch here.
     */
    @Override
    public String toString() {
        if ( cueJumpMode == 1) {
            return "SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD";
        }
        else if (cueJumpMode == 2 ) {
            return "SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE";
        } else {
            return "SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK";
        }
    }
}
