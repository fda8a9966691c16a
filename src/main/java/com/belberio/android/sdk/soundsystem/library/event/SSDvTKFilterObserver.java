/*
 * Declares dvtkfilter callbacks for X and Y, Q and on/off state, tagged with the deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for dvtkfilter parameters listening
 */
public interface SSDvTKFilterObserver {

    /**
     * Carries no values, so a listener needing the new X and Y has to read them from the deck
     * controller.
     */
    void onDvTKFilterXandYChanged(SSDeckController deckController);

    void onDvTKFilterQChanged(float normalizeQ, SSDeckController deckController);

    void onDvTKFilterActiveChanged(boolean state, SSDeckController deckController);
}
