/*
 * Declares cvtkfilter callbacks for X and Y, Q and on/off state, tagged with the deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for cvtkfilter parameters listening
 */
public interface SSCvTKFilterObserver {

    /**
     * Carries no values, so a listener needing the new X and Y has to read them from the deck
     * controller.
     */
    void onCvTKFilterXandYChanged(SSDeckController deckController);

    void onCvTKFilterQChanged(float normalizeQ, SSDeckController deckController);

    void onCvTKFilterActiveChanged(boolean state, SSDeckController deckController);
}
