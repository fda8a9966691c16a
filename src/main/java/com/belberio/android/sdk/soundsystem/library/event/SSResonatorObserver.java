/*
 * Declares resonator callbacks for dry/wet, delay in milliseconds and on/off state. Each passes
 * the new value and the deck it belongs to.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for resonator parameters listening
 */
public interface SSResonatorObserver {

    void onResonatorDryWetChanged(float dryWet, SSDeckController deckController);

    void onResonatorDelayMSChanged(float delayMS, SSDeckController deckController);

    void onResonatorActiveChanged(boolean state, SSDeckController deckController);
}
