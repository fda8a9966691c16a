package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Bridge between the native LAME encoder and SSRecordUtils; every callback is keyed by the id
 * passed to startEncodingRecord.
 */
public class JNILameInterface {

    /* Called by the C level on a progress update */
    public static void onEncodingProgressChanged(long id, float percentComplete) {
        // Forwarded unchanged; SSRecordUtils looks the id up in its listener map.
        SSRecordUtils.onEncodingProgressChanged(id, percentComplete);
    }

    /* Called by the C level on a failure */
    public static void onEncodingFailed(long id, int errorCode) {
        SSRecordUtils.onEncodingFailed(id, errorCode);
    }

    /* Called by the C level on a success */
    public static void onEncodingCompleted(long id) {
        SSRecordUtils.onEncodingCompleted(id);
    }

    /**
     * Encode a WAV file to MP3
     *
     * @param srcFile     Path to the source file
     * @param destFile    Path to the destination file
     * @param numChannels Number of channels
     * @param sampleRate  The samplerate of the source file
     * @param bitRate     The wanted bit rate for the mp3
     * @param mode        The encoding mode
     * @param quality     The encoding quality
     * @param pointerUID  Unique id of the encoding, passed back in the callbacks
     */
    public static native void startEncodingRecord(String srcFile, String destFile,
                                                  int numChannels, int sampleRate, int bitRate,
                                                  int mode, int quality, long pointerUID);

    /**
     * Takes the same id that was given as pointerUID when the encoding started.
     */
    public static native boolean cancelEncodingRecord(long uniquePointerId);
}
