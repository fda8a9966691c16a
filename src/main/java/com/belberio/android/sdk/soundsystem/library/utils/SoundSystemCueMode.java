/*
 * Names the two cue point modes, CUE with code 1 and HOTCUE with code 2, and getValue returns the
 * code.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public enum  SoundSystemCueMode {

    /*** Mode CUE **/
    SOUND_SYSTEM_CUE_POINT_MODE_CUE(1),

    /*** Mode HOTCUE **/
    SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE(2);

    private final int cuePointMode;

    SoundSystemCueMode(int inputMode)
    {
        cuePointMode = inputMode;
    }

    public int getValue()
    {
        return cuePointMode;
    }

    /**
     * Every code other than 1 prints as HOTCUE.
     */
    @Override
    public String toString()
    {
        if ( cuePointMode == 1)
        {
            return "SOUND_SYSTEM_CUE_POINT_MODE_CUE";
        }
        else
        {
            return "SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE";
        }
    }
}
