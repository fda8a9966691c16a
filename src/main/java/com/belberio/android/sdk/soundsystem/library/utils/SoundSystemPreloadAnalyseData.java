/*
 * Carries track analysis results for preloading: a beat list with its length, a bpm, an xcorr
 * array with its length, a beat sequence offset and a version number. The constructor and setters
 * store the arrays by reference. They take the lengths as given, without checking them against the
 * arrays.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public class SoundSystemPreloadAnalyseData {
	
	private float[] mBeatList;
	/**
	 * This is stored apart from mBeatList.length, and nothing here keeps the two equal.
	 */
	private int mBeatListLength;
	private float mBpm;
	private float[] mXcorr;
	/**
	 * Like mBeatListLength, this is stored apart from the length of mXcorr.
	 */
	private int mXcorrLength;
	private int mBeatSequenceOffset;
	private int mVersion;
	
	
	/**
	 * Constructor
	 */
	public SoundSystemPreloadAnalyseData(float[] beatList, int beatListLength,
			float bpm, float[] xcorr, int xcorrLength, int beatSequenceOffset,
			int version) {
		super();
		mBeatList = beatList;
		mBeatListLength = beatListLength;
		mBpm = bpm;
		mXcorr = xcorr;
		mXcorrLength = xcorrLength;
		mBeatSequenceOffset = beatSequenceOffset;
		mVersion = version;
	}


	
	/**
	 * Leaves the arrays null and the numbers zero until the setters fill them.
	 */
	public SoundSystemPreloadAnalyseData() {
	}
	
	
	
	// GETTERS ET SETTERS /////////////////////////////////////////////////
	
	public float[] getBeatList() {
		return mBeatList;
	}
	public int getBeatListLength() {
		return mBeatListLength;
	}
	public int getBeatSequenceOffset() {
		return mBeatSequenceOffset;
	}
	public float getBpm() {
		return mBpm;
	}
	public int getVersion() {
		return mVersion;
	}
	public float[] getXcorr() {
		return mXcorr;
	}
	public int getXcorrLength() {
		return mXcorrLength;
	}
	public void setBeatList(float[] beatList) {
		mBeatList = beatList;
	}
	public void setBeatListLength(int beatListLength) {
		mBeatListLength = beatListLength;
	}
	public void setBeatSequenceOffset(int beatSequenceOffset) {
		mBeatSequenceOffset = beatSequenceOffset;
	}
	public void setBpm(float bpm) {
		mBpm = bpm;
	}
	public void setVersion(int version) {
		mVersion = version;
	}
	public void setXcorr(float[] xcorr) {
		mXcorr = xcorr;
	}
	public void setXcorrLength(int xcorrLength) {
		mXcorrLength = xcorrLength;
	}
}
