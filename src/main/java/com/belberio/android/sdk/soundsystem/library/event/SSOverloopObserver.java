/*
 * Declares overloop callbacks for number of beats, gain percent and on/off state. The beat count
 * is an int, while the gain is a float.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for overloop parameters listening
 */
public interface SSOverloopObserver {

    void onOverloopNumberOfBeatChanged(int numberOfBeat, SSDeckController deckController);

    void onOverloopGainChanged(float gainPercent, SSDeckController deckController);

    void onOverloopActiveChanged(boolean state, SSDeckController deckController);
}
