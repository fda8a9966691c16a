/*
 * Pairs each large-spectrum mode with an int code read through getValue; toString reports FREEZE
 * for every code but 1.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

public enum LargeSpectrumMode
{
	LARGE_SPECTRUM_MODE_STANDARD(1),
	LARGE_SPECTRUM_MODE_FREEZE(2);

	private final int spectrumMode;

	LargeSpectrumMode(int p)
	{
		spectrumMode = p;
	}
	
	public int getValue() { return spectrumMode; }

    @Override
    public String toString()
    {
        if(spectrumMode == 1)
            return "LARGE_SPECTRUM_MODE_STANDARD";
        else
            return "LARGE_SPECTRUM_MODE_FREEZE";
    }
}
