package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Delegate for external audio state changes
 */

public interface SSExternalAudioObserver {

    /**
     * Reports whether audio now goes through an external device; the boolean result is returned to
     * the caller.
     */
    boolean onExternalAudioStateChanged(boolean isExternalAudio);

}
