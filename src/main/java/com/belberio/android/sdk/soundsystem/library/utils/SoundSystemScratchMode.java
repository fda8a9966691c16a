/*
 * Lists two scratch modes, each carrying an int code, 1 or 2, that getValue returns. toString maps
 * code 1 to the standard name and any other code to the sleep name.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Enumeration of the scratch modes.
 */
@SuppressWarnings("unused")
public enum SoundSystemScratchMode {
    SOUND_SYSTEM_SCRATCH_MODE_STANDARD(1),

    SOUND_SYSTEM_SCRATCH_MODE_SLEEP(2);

    // ----- Fields -----

    private final int scratchMode;

    // ----- Constructor -----

    private SoundSystemScratchMode(int value) {
        this.scratchMode = value;
    }

    // ----- Getters -----

    public int getValue() {
        return scratchMode;
    }

    // ----- Override -----

    @Override
    public String toString() {
        if( scratchMode == 1 ) {
            return "SOUND_SYSTEM_SCRATCH_MODE_STANDARD";
        } else {
            return "SOUND_SYSTEM_SCRATCH_MODE_SLEEP";
        }
    }
}
