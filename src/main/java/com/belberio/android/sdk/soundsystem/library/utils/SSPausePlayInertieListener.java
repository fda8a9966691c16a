/*
 * Single-method callback through which an int progress value is delivered.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public interface SSPausePlayInertieListener {
    void onProgress(int progressPercent);
}
