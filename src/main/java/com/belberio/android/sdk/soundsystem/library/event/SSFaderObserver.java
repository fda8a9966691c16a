/*
 * Declares a single callback reporting a deck's new fader position as a percent.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for fader information listening
 */
public interface SSFaderObserver {

    void onFaderChanged(float percent, SSDeckController deckController);
}
