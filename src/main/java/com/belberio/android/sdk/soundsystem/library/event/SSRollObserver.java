/*
 * Declares roll callbacks for in point, out point and on/off state. The points are double
 * normalized positions, as in SSLoopObserver.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for roll parameters listening
 */
public interface SSRollObserver {

    void onRollInChanged(double normalizePosition, SSDeckController deckController);

    void onRollOutChanged(double normalizePosition, SSDeckController deckController);

    void onRollActiveChanged(boolean state, SSDeckController deckController);
}
