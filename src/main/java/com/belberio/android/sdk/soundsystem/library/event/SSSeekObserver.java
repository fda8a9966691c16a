/*
 * Declares a single callback reporting a deck's seek mode as a plain int.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for seek parameters listening
 */
public interface SSSeekObserver {

    void onSeekModeChanged(int state, SSDeckController deckController);
}
