package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.utils.SSConstantsInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the constants libsoundsystem gives SSConstantsInterface: 33 cues (hot cues 0-15, freeze
 * cues 16-31, the seek cue 32), the BPM range the analysis works in and its version.
 */
@Implements(SSConstantsInterface.class)
public class ShadowSSConstantsInterface {
    static final float BPM_DEFAULT = 120, BPM_MIN = 60, BPM_MAX = 200;
    static final int ANALYSE_VERSION = 1, FREEZE_MIN = 16, FREEZE_MAX = 31;

    @Implementation protected static float getDefaultBpm() { return BPM_DEFAULT; }
    @Implementation protected static float getBpmMin() { return BPM_MIN; }
    @Implementation protected static float getBpmMax() { return BPM_MAX; }
    @Implementation protected static int getNbCue() { return ShadowJNISoundSystemInterface.NB_CUE; }
    @Implementation protected static int getCueRangeMin() { return 0; }
    @Implementation protected static int getCueRangeMax() { return 15; }
    @Implementation protected static int getFreezeCueRangeMin() { return FREEZE_MIN; }
    @Implementation protected static int getFreezeCueRangeMax() { return FREEZE_MAX; }
    @Implementation protected static int getSeekBeatScaledCueIndex() { return 32; }
    @Implementation protected static int getCoreAudioAnalyseVersion() { return ANALYSE_VERSION; }
}
