package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Groups sampler listeners; every callback returns a boolean result to the caller.
 */
public interface SSSamplerObserver {

    /**
     * Notify listener when fader value changed
     */
    interface FaderListener {

        /**
         * The index picks the sampler slot whose fader changed.
         */
        boolean onSamplerFaderChanged(int index, float value);
    }

    /**
     * Notify listener when crossfader attached or detached
     */
    interface CrossfaderListener {

        /**
         * The index picks the sampler slot attached to the crossfader.
         */
        boolean onSamplerCrossfaderAttached(int index);

        boolean onSamplerCrossfaderDetached(int index);
    }

    /**
     * Notify listener when preparation succeeded or failed
     */
    interface PreparationListener {

        /**
         * Exactly one of these is expected per preparation.
         */
        boolean onSamplerPreparationSucceeded();

        boolean onSamplerPreparationFailed();
    }

}
