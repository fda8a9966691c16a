/*
 * Declares a single callback reporting a deck's new gain as a float.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for gain information listening
 */
public interface SSGainObserver {

    void onGainChanged(float gain, SSDeckController deckController);
}
