package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Enumeration of the seek modes.
 */
@SuppressWarnings("unused")
public enum SoundSystemSeekMode {
    /**
     * The ints 1 and 2 are returned by getValue. toString picks its label from these same ints, so
     * the two must stay in step.
     */
    SOUND_SYSTEM_SEEK_MODE_STANDARD(1),

    /** The time given in argument of the seek is expressed in beats. */
    SOUND_SYSTEM_SEEK_MODE_BEATSCALED(2);

    // ----- Fields -----

    private final int seekMode;

    // ----- Constructor -----

    private SoundSystemSeekMode(int value) {
        this.seekMode = value;
    }

    // ----- Getters -----

    public int getValue() {
        return (this.seekMode);
    }

    // ----- Override -----

    @Override
    public String toString() {
        String soundSystemSeekModeDescription;
        // Only 1 maps to STANDARD; every other value falls through to the BEATSCALED label,
        // including any constant added later.
        if( this.seekMode == 1 ) {
            soundSystemSeekModeDescription = "SOUND_SYSTEM_SEEK_MODE_STANDARD";
        } else {
            soundSystemSeekModeDescription = "SOUND_SYSTEM_SEEK_MODE_BEATSCALED";
        }
        return soundSystemSeekModeDescription;
    }
}
