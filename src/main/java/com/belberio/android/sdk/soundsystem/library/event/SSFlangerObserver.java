/*
 * Declares flanger callbacks for on/off state, depth, delay, speed and dry/wet. Each passes the
 * new value and the deck controller it belongs to.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for flanger parameters listening
 */
public interface SSFlangerObserver {

    void onFlangerActiveChanged(boolean state, SSDeckController deckController);

    /**
     * Depth, delay, speed and dry/wet all arrive as bare floats, and no unit or range is declared
     * here.
     */
    void onFlangerDepthChanged(float depth, SSDeckController deckController);

    void onFlangerDelayChanged(float delay, SSDeckController deckController);

    void onFlangerSpeedChanged(float speed, SSDeckController deckController);

    void onFlangerDryWetChanged(float dryWet, SSDeckController deckController);
}
