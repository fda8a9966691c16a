/*
 * Declares one callback reporting that a manual analysis correction tap failed. It passes the
 * SoundSystemManualCorrectionError describing the failure together with the affected deck
 * controller.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemManualCorrectionError;

/**
 * Delegate for manual correction information listening
 */

public interface SSManualCorrectionObserver {
    void onManualAnalyzeCorrectorTapFailed(SoundSystemManualCorrectionError soundSystemManualCorrectionError, SSDeckController deckController);
}
