/*
 * Declares phaser callbacks for frequency, on/off state and dry/wet. Each passes the new value
 * together with the deck controller it concerns.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for phaser parameters listening
 */
public interface SSPhaserObserver {

    void onPhaserFrequencyChanged(float frequency, SSDeckController deckController);

    void onPhaserActiveChanged(boolean state, SSDeckController deckController);

    void onPhaserDryWetChanged(float dryWet, SSDeckController deckController);
}
