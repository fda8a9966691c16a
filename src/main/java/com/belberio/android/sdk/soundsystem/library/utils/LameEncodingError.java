/*
 * Names the failures of the native WAV-to-MP3 encoding, each with a fixed int code. SSRecordUtils
 * maps a native code of 2 to OUTPUT_FILE_ERROR and any other native code to INPUT_FILE_ERROR, and
 * it raises ENCODING_ALREADY_IN_PROGRESS_ON_TRACK itself when a record id is already encoding.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * ENG : Enum of simplified error for native lame process
 */

public enum LameEncodingError {
    INPUT_FILE_ERROR(1),
    OUTPUT_FILE_ERROR(2),
    ENCODING_CANCELLED(3),
    ENCODING_ALREADY_IN_PROGRESS_ON_TRACK(10);

    private final int encodingError;

    LameEncodingError(int inputError) {
        encodingError = inputError;
    }

    public int getValue() {
        return encodingError;
    }

    @Override
    public String toString() {
        if (encodingError == 1) {
            return "INPUT_FILE_ERROR";
        } else if (encodingError == 2) {
            return "OUTPUT_FILE_ERROR";
        } else if (encodingError == 3) {
            return "ENCODING_CANCELLED";
        } else if (encodingError == 10) {
            return "ENCODING_ALREADY_IN_PROGRESS_ON_TRACK";
        } else
            return "Unknown error... annoying...";
    }
}
