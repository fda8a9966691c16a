/*
 * Declares a deck's track load lifecycle as paired callbacks: loading and loaded, unloading and
 * unloaded. A separate callback reports a failed load.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for load audio item information listening
 */
public interface SSLoadAudioItemObserver {

    /**
     * The boolean flags whether the interface triggered the change. onTrackLoadFailed alone omits
     * this flag.
     */
    void onTrackLoading(SSDeckController deckController, boolean triggeredByInterface);
    void onTrackLoaded(SSDeckController deckController, boolean triggeredByInterface);
    void onTrackUnloading(SSDeckController deckController, boolean triggeredByInterface);
    void onTrackUnloaded(SSDeckController deckController, boolean triggeredByInterface);
    void onTrackLoadFailed(SSDeckController deckController);
}
