/*
 * Declares precueing callbacks for gain, mix and rendering state. None of them identifies a deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Delegate for precueing parameters listening
 */
public interface SSPrecueingObserver {

    void onPrecueingGainChanged(float gain);

    void onPrecueingMixChanged(float mix);

    void onPrecueingRenderingONChanged(boolean state);
}
