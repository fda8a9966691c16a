/*
 * Declares scratch callbacks for smoothness factor, quick start factor, mode, on/off state and
 * inertia factor. Each passes the new value with its deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for scratch parameters listening
 */
public interface SSScratchObserver {

    void onScratchSmoothnessFactorChanged(float factor, SSDeckController deckController);

    void onQuickStartFactorChanged(float factor, SSDeckController deckController);

    /**
     * Only the mode is an int. The three factors arrive as floats with no range declared here.
     */
    void onScratchModeChanged(int mode, SSDeckController deckController);

    void onScratchActiveChanged(boolean state, SSDeckController deckController);

    void onInertiaFactorChanged(float factor, SSDeckController deckController);
}
