/*
 * Declares bliss callbacks for frequency, on/off state and gain. Each is tagged with the deck
 * controller whose setting changed.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for bliss parameters listening
 */
public interface SSBlissObserver {

    /**
     * The frequency is passed as a normalized float rather than in a stated unit.
     */
    void onBlissFrequencyChanged(float normalizeFrequency, SSDeckController deckController);

    void onBlissActiveChanged(boolean state, SSDeckController deckController);

    void onBlissGainChanged(float gain, SSDeckController deckController);
}
