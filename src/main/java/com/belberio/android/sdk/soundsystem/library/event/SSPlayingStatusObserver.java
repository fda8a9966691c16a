/*
 * Declares transport callbacks for a deck: playing status, brake in and out durations and on/off
 * states, source mute, and end of music.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for playing information listening
 */
public interface SSPlayingStatusObserver {

    void onPlayingStatusDidChange(boolean started, SSDeckController deckController);

    /**
     * These are the same brake duration events that SSBrakeObserver declares, but here they also
     * carry the deck controller.
     */
    void onBrakeOutDurationChanged(float seconds, SSDeckController deckController);

    void onBrakeInDurationChanged(float seconds, SSDeckController deckController);

    void onBrakeOutActiveChanged(boolean active, SSDeckController deckController);

    void onBrakeInActiveChanged(boolean active, SSDeckController deckController);

    void onMuteSourceActiveChanged(boolean active, SSDeckController deckController);

    /**
     * This is the only callback here that carries no value besides the deck.
     */
    void onEndOfMusic(SSDeckController deckController);

}
