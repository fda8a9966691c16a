/*
 * Maps an integer error code back to its constant by a linear search over all constants, falling
 * back to the unknown error.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Reason a manual analysis correction tap failed, as reported by the native layer.
 */
public enum SoundSystemManualCorrectionError {

    SOUND_SYSTEM_MANUAL_CORRECTION_ERROR_UNKNOWN(0),
    SOUND_SYSTEM_MANUAL_CORRECTION_ERROR_TAP_TOO_SLOW(1),
    SOUND_SYSTEM_MANUAL_CORRECTION_ERROR_TAP_IRREGULAR(2);

    private final int errorCode;

    SoundSystemManualCorrectionError(int inputCode) {
        errorCode = inputCode;
    }

    /**
     * Any code without a constant becomes SOUND_SYSTEM_MANUAL_CORRECTION_ERROR_UNKNOWN.
     */
    public static SoundSystemManualCorrectionError toSoundSystemManualCorrectionError(int code) {
        // Scans values() in declaration order. Code 2 gives TAP_IRREGULAR, while code 7 or -1
        // gives UNKNOWN, as does code 0 itself.
        for (SoundSystemManualCorrectionError error : values()) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return SOUND_SYSTEM_MANUAL_CORRECTION_ERROR_UNKNOWN;
    }
}
