/*
 * Declares two beat grid callbacks. One hands over the grid matrix as an int array, and the other
 * reports the grid status flag for a deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for beatgrid matrix information changes
 */
public interface SSBeatGridObserver {

    void onBeatGridMatriceDidChanged(int[] matriceData, SSDeckController deckController);

    void onBeatGridStatusDidChanged(boolean isGrid, SSDeckController deckController);
}
