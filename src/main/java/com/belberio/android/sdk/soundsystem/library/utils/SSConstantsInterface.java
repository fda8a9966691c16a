package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * All values come from the native layer; nothing is cached on the Java side.
 */
public class SSConstantsInterface {

    /*-- Getters --*/
    /**
     * ENG : Compute a get the default bpm
     * @return float value
     */
    public static native float getDefaultBpm();

    /**
     * ENG : Compute a get the min bpm supported by Core Audio
     * @return float value
     */
    public static native float getBpmMin();

    /**
     * ENG : Compute a get the max bpm supported by Core Audio
     * @return float value
     */
    public static native float getBpmMax();

    /**
     * ENG : Compute a get number of caculated cue
     * @return int value
     */
    public static native int getNbCue();

    /**
     * ENG : Compute a get min cue index supported by Core Audio
     * @return int value
     */
    public static native int getCueRangeMin();

    /**
     * ENG : Compute a get max cue index supported by Core Audio, with Freeze mode.
     * With this range a user can save New cue in the analyse
     * @return int value
     */
    public static native int getFreezeCueRangeMax();

    /**
     * Lower bound of the freeze cue range, paired with getFreezeCueRangeMax.
     */
    public static native int getFreezeCueRangeMin();

    /**
     * ENG : Compute a get max cue index supported by Core Audio
     * @return int value
     */
    public static native int getCueRangeMax();

    /**
     * ENG : Compute and get BeatScale cue index, it's cue used to seek track when seek bar is
     * modified
     * @return int value
     */
    public static native int getSeekBeatScaledCueIndex();

    /**
     * ENG : Compute a get the current analyse algorithm version
     * @return int value
     */
    public static native int getCoreAudioAnalyseVersion();

}
