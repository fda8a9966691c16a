package com.belberio.android.sdk.soundsystem.library.event;

/**
 * A listener to know if a recording has started or stopped
 */
public interface SSRecordObserver {

    /**
     * Called when a recording starts.
     */
    void onRecordingStart();
    /**
     * Called when a recording stops.
     */
    void onRecordingStop();
}
