package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Delegate for brake parameters listening
 */
public interface SSBrakeObserver {

    /**
     * Durations are in seconds and carry no deck argument.
     */
    void onBrakeOutDurationChanged(float seconds);

    void onBrakeInDurationChanged(float seconds);
}
