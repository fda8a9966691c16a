package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.utils.LameEncodingError;

/**
 * Callback used when an encoding is done.
 */
public interface SSEncodingListener {

    /**
     * Call when a encoding is in progress.
     * This progression is the file generation progression.
     * It is not necessary the recording progression.
     * @param percentCompleted The progress between 0 and 1 (0 = 0%, 1 = 100%)
     */
    void onEncodingProgressChanged(float percentCompleted);


    /**
     * Call when the encoding is completed.
     * @param path The path of the file encoded.
     */
    void onEncodingCompleted(String path);

    /**
     * Called instead of completion when encoding stops on an error; the cause is in the error
     * object.
     */
    void onEncodingFailed(LameEncodingError error);
}
