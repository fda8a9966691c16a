package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for continuous synchronisation matrix information changes
 */
public interface SSContinuousSynchronisationObserver {

    /**
     * Delivers the deck's continuous synchronisation matrix as one flag per entry.
     */
    void onContinuousSynchronisationMatriceChanged(boolean[] matrice, SSDeckController deckController);
}
