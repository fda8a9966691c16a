/*
 * Declares cue callbacks for press state, cue point, cue mode and cue jump mode. Each is paired
 * with its deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for cue parameters listening
 */
public interface SSCueObserver {

    void onCuePressChanged(int mode, SSDeckController deckController);

    /**
     * Reports the cue point as an int percent, whereas the loop and roll observers use a double
     * normalized position.
     */
    void onCuePointForCueIndexChanged(int percent, SSDeckController deckController);

    void onCueModeChanged(int mode, SSDeckController deckController);

    void onCueJumpModeChanged(int mode, SSDeckController deckController);
}
