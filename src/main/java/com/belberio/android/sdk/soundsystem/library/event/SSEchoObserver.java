/*
 * Declares echo callbacks for on/off state, gain and dry/wet, each paired with its deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for echo parameters listening
 */
public interface SSEchoObserver {

    void onEchoActiveChanged(boolean on, SSDeckController deckController);

    void onEchoGainChanged(float gain, SSDeckController deckController);

    void onEchoDryWetChanged(float dryWet, SSDeckController deckController);

    /**
     * Separate from onEchoActiveChanged: this reports the echo-out switch, which is a distinct
     * flag on the same deck.
     */
    void onEchoOutActiveChanged(boolean on, SSDeckController deckController);
}
