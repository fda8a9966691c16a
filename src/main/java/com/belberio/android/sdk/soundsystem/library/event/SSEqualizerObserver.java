/*
 * Declares one callback per equalizer band: low, medium and high. Each reports that band's new
 * gain as a percent along with its deck.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for equalizer parameters listening
 */
public interface SSEqualizerObserver {

    void onEqLowGainChanged(float lowPercent, SSDeckController deckController);

    void onEqMedGainChanged(float medPercent, SSDeckController deckController);

    void onEqHighGainChanged(float highPercent, SSDeckController deckController);
}
