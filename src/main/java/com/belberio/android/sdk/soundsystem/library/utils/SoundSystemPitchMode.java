/*
 * Lists the two pitch modes with their int codes: 1 for normal and 2 for SOLA.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public enum SoundSystemPitchMode 
{
	
	SOUND_SYSTEM_MODE_NORMAL(1), 

	SOUND_SYSTEM_MODE_SOLA(2);

	private final int pitchMode;

	SoundSystemPitchMode(int pPitchMode)
	{
		pitchMode = pPitchMode;
	}

	public int getValue()
	{
		return pitchMode;
	}
	/**
	 * Converts to a human-readable string
	 */
	public String toString() {
		// Any code other than 1 gives the SOLA name, so code 2 maps to SOLA.
		String returnValue= "SOUND_SYSTEM_MODE_NORMAL";
		if(pitchMode == 1) returnValue = "SOUND_SYSTEM_MODE_NORMAL";
		else returnValue = "SOUND_SYSTEM_MODE_SOLA";
		return returnValue;
	}

}
