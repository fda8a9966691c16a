/*
 * Bundles a track's cue point positions with its SoundSystemPreloadAnalyseData so both can be
 * passed together. Both are stored by reference, not copied.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public class SoundSystemPreloadData {
	
	private double[] cuePoints;
	private SoundSystemPreloadAnalyseData  mPreloadAnalyseData;
	
	/**
	 * Constructor
	 */
	public SoundSystemPreloadData(double[] cuePoints,
			SoundSystemPreloadAnalyseData preloadAnalyseData) {
		super();
		this.cuePoints = cuePoints;
		mPreloadAnalyseData = preloadAnalyseData;
	}


	/**
	 * Leaves both fields null until the setters are called.
	 */
	public SoundSystemPreloadData() {
	}


	
	// GETTERS ET SETTERS /////////////////////////////////////////////////
	public double[] getCuePoints() {
		return cuePoints;
	}

	public SoundSystemPreloadAnalyseData getPreloadAnalyseData() {
		return mPreloadAnalyseData;
	}

	public void setCuePoints(double[] cuePoints) {
		this.cuePoints = cuePoints;
	}

	public void setPreloadAnalyseData(SoundSystemPreloadAnalyseData preloadAnalyseData) {
		mPreloadAnalyseData = preloadAnalyseData;
	}

	
}
