package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for deck precueing parameters listening
 */
public interface SSDeckPrecueingObserver {

    /**
     * Reports precueing being switched on or off for this deck.
     */
    void onDeckPrecueingActiveChanged(boolean state, SSDeckController deckController);
}
