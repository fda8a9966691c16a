package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Delegate for timecode input information listening
 */

public interface SSTimecodeObserver {

    /**
     * Reports whether the timecode input is locked.
     */
    boolean onTimecodeStateChanged(boolean isLocked);
}
