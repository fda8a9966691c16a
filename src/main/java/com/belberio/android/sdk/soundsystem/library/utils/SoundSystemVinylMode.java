package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Enumeration corresponding to the vinyl modes. Vinyl can interpret timecode as an absolute speed or as an acceleration.
 */
@SuppressWarnings("unused")
public enum SoundSystemVinylMode {
    /** Arguments are interpreted as an absolute speed. */
    SOUND_SYSTEM_VINYL_MODE_ABSOLUTE(1),

    /** Arguments are interpreted as a speed acceleration. */
    SOUND_SYSTEM_VINYL_MODE_RELATIVE(2);

    // ----- Fields -----

    private final int vinylMode;

    // ----- Constructor -----

    private SoundSystemVinylMode(int value) {
        // Stores the int that getValue returns. toString also depends on it: 1 means ABSOLUTE and
        // any other value means RELATIVE.
        this.vinylMode = value;
    }

    // ----- Getters -----

    public int getValue() {
        return vinylMode;
    }

    // ----- Override -----

    @Override
    public String toString() {
        // Tests the number rather than the constant, so a new constant with a value other than 1
        // would print as RELATIVE.
        if( vinylMode == 1 ) {
            return "SOUND_SYSTEM_VINYL_MODE_ABSOLUTE";
        } else {
            return "SOUND_SYSTEM_VINYL_MODE_RELATIVE";
        }
    }
}
