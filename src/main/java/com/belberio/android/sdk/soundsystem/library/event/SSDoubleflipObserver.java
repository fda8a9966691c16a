/*
 * Declares one callback reporting a deck's doubleflip on/off state.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for doubleflip parameters listening
 */
public interface SSDoubleflipObserver {

    void onDoubleflipActiveChanged(boolean state, SSDeckController deckController);
}
