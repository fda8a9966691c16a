/*
 * Declares gate callbacks for interval multiplier, on/off state and fade duration, each paired
 * with the deck it concerns.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for gate parameters listening
 */
public interface SSGateObserver {

    void onGateIntervalMuxChanged(float intervalMux, SSDeckController deckController);

    void onGateActiveChanged(boolean state, SSDeckController deckController);

    void onGateFadeDurationChanged(float duration, SSDeckController deckController);
}
