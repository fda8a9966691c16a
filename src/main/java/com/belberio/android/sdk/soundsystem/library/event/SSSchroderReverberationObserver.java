/*
 * Declares Schroder reverberation callbacks for dry/wet, reverberation time and on/off state, each
 * tagged with the deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for SchroderReverberation parameters listening
 */
public interface SSSchroderReverberationObserver {

    void onSchroderReverberationDryWetChanged(float dryWet, SSDeckController deckController);

    /**
     * The reverberation time is passed in seconds as a float.
     */
    void onSchroderReverberationRVTChanged(float rvtSec, SSDeckController deckController);

    void onSchroderReverberationActiveChanged(boolean state, SSDeckController deckController);
}
