/*
 * Declares one callback reporting a deck's reverse on/off state.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for reverse parameters listening
 */
public interface SSReverseObserver {

    void onReverseActiveChanged(boolean state, SSDeckController deckController);
}
