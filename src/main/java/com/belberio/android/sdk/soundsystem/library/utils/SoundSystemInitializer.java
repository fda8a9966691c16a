/*
 * Pairs a SoundSystemDefaultValues with a SoundSystemReloadResetParam so both can be passed around
 * as one object. Both are held by reference and never copied.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public class SoundSystemInitializer 
{

	private SoundSystemDefaultValues defaultValues;
	private SoundSystemReloadResetParam reloadResetParams;

	
	/**
	 * Constructors
	 */
	public SoundSystemInitializer(SoundSystemDefaultValues defaultValues,
			SoundSystemReloadResetParam reloadResetParams) {
		super();
		this.defaultValues = null;
		this.reloadResetParams = null;
		this.defaultValues = defaultValues;
		this.reloadResetParams = reloadResetParams;
	}

	/**
	 * Leaves both references null, so the getters return null until the setters are called.
	 */
	public SoundSystemInitializer() {
		super ();
	}

	// GETTERS ET SETTERS /////////////////////////////////////////////////
	
	public SoundSystemDefaultValues getDefaultValues() {
		return defaultValues;
	}

	public SoundSystemReloadResetParam getReloadResetParams() {
		return reloadResetParams;
	}

	public void setDefaultValues(SoundSystemDefaultValues defaultValues) {
		this.defaultValues = defaultValues;
	}

	public void setReloadResetParams(SoundSystemReloadResetParam reloadResetParams) {
		this.reloadResetParams = reloadResetParams;
	}
}
