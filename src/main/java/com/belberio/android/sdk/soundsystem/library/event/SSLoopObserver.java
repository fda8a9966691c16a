/*
 * Declares loop callbacks for in point, out point, on/off state and jump mode, each tagged with
 * the deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for loop parameters listening
 */
public interface SSLoopObserver {

    /**
     * Loop bounds use double normalized positions, matching the in and out callbacks of
     * SSRollObserver.
     */
    void onLoopInChanged(double normalizePosition, SSDeckController deckController);

    void onLoopOutChanged(double normalizePosition, SSDeckController deckController);

    void onLoopActiveChanged(boolean state, SSDeckController deckController);

    void onLoopJumpModeChanged(int mode, SSDeckController deckController);
}
