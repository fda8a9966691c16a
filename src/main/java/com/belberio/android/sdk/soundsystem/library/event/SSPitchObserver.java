/*
 * Declares pitch callbacks for a deck. The mode arrives as a SoundSystemPitchMode value, while the
 * pitch itself is a plain float.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPitchMode;

/**
 * Delegate for pitch information listening
 */
public interface SSPitchObserver {

    void onPitchModeChanged(SoundSystemPitchMode mode, SSDeckController deckController);

    void onPitchChanged(float pitch, SSDeckController deckController);
}
