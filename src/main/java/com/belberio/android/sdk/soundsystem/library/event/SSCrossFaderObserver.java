/*
 * Declares crossfader callbacks for the value and the mode. These pass an SSTurntableInterface
 * rather than a deck controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;

/**
 * Delegate for crossfader information listening
 */

public interface SSCrossFaderObserver {

    void onCrossFaderValueDidChanged(float value, SSTurntableInterface turntable);

    /**
     * The mode is a plain int, and its allowed values are not listed here.
     */
    void onCrossFaderModeChanged(int mode, SSTurntableInterface turntable);
}
