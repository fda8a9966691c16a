/*
 * Names the eight crossfader modes with int codes 1 to 8 and converts between them and their codes
 * in both directions. For each constant c, toSoundSystemCrossfaderMode(c.getValue()) returns c.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public enum SoundSystemCrossfaderMode {
    SOUND_SYSTEM_CROSSFADER_MODE_STANDARD(1),
    SOUND_SYSTEM_CROSSFADER_MODE_INTERMEDIATE(2),
    SOUND_SYSTEM_CROSSFADER_MODE_DIPPED(3),
    SOUND_SYSTEM_CROSSFADER_MODE_CONSTANT_POWER(4),
    SOUND_SYSTEM_CROSSFADER_MODE_SLOW_FADE(5),
    SOUND_SYSTEM_CROSSFADER_MODE_SLOW_CUT(6),
    SOUND_SYSTEM_CROSSFADER_MODE_FAST_CUT(7),
    SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT(8);

    /**
     * Each constant has a fixed code. The code-to-constant mapping is written out again in
     * toSoundSystemCrossfaderMode and toString, so adding a mode means editing the constant list
     * and both methods.
     */
    private final int crossfaderMode;

    SoundSystemCrossfaderMode(int inputCrossfaderMode) {
        crossfaderMode = inputCrossfaderMode;
    }

    /**
     * Any code outside 1 to 8, such as 0 or 9, yields null rather than an exception, so callers
     * must check the result before using it.
     */
    public static SoundSystemCrossfaderMode toSoundSystemCrossfaderMode(int value) {
        if (value == 1) {
            return SOUND_SYSTEM_CROSSFADER_MODE_STANDARD;
        } else if (value == 2) {
            return SOUND_SYSTEM_CROSSFADER_MODE_INTERMEDIATE;
        } else if (value == 3) {
            return SOUND_SYSTEM_CROSSFADER_MODE_DIPPED;
        } else if (value == 4) {
            return SOUND_SYSTEM_CROSSFADER_MODE_CONSTANT_POWER;
        } else if (value == 5) {
            return SOUND_SYSTEM_CROSSFADER_MODE_SLOW_FADE;
        } else if (value == 6) {
            return SOUND_SYSTEM_CROSSFADER_MODE_SLOW_CUT;
        } else if (value == 7) {
            return SOUND_SYSTEM_CROSSFADER_MODE_FAST_CUT;
        } else if (value == 8) {
            return SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT;
        } else {
            return null;
        }
    }

    public int getValue() {
        return crossfaderMode;
    }

    /**
     * For each of the eight codes this returns the same text as name(). A new code without its own
     * branch would print as an empty string.
     */
    @Override
    public String toString() {
        if (crossfaderMode == 1) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_STANDARD";
        } else if (crossfaderMode == 2) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_INTERMEDIATE";
        } else if (crossfaderMode == 3) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_DIPPED";
        } else if (crossfaderMode == 4) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_CONSTANT_POWER";
        } else if (crossfaderMode == 5) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_SLOW_FADE";
        } else if (crossfaderMode == 6) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_SLOW_CUT";
        } else if (crossfaderMode == 7) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_FAST_CUT";
        } else if (crossfaderMode == 8) {
            return "SOUND_SYSTEM_CROSSFADER_MODE_SCRATCH_CUT";
        } else
            return "";
    }
}
