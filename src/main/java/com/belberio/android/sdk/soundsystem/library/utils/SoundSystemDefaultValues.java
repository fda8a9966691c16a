/*
 * Holds the starting settings for a sound system deck: gains, pitch, per-effect parameters, the
 * beat grid, and one mode and one jump mode per cue. The constructor fills every field from the
 * DEFAULT_ constants or fixed literals. It also marks the standard cue range, the freeze cue range
 * and the seek cue index as hot cues with beat-scale jumps. Mode fields are kept as enums
 * internally, while the int getters and setters convert to and from each enum's getValue code.
 * setFreezeJumpMode also rewrites the jump mode of every freeze-range cue, so it and
 * setCuejumpMode write the same array.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

public class SoundSystemDefaultValues {

	private float mGain;
	private float mFader;
	private boolean mPitchSolaActif;
	private float mPitch;

	/**
	 * One entry per cue index, sized NB_CUE in the constructor and read as int codes through
	 * getCueMode.
	 */
	private SoundSystemCueMode []mCueMode;
	private SoundSystemCueJumpMode[] mCuejumpMode;
	/**
	 * Holds the last value given to setFreezeJumpMode, whose code is also copied into the
	 * freeze-range slots of mCuejumpMode.
	 */
	private SoundSystemCueJumpMode  mFreezeJumpMode ;
	private SoundSystemSeekMode  mSeekMode ;
	/**
	 * Cue positions, one per cue index, zero-filled by the constructor and replaced as a whole by
	 * setCuePoint.
	 */
	private double[] mCuePoint;
	//beat grid
	private int[] mBeatGridMatrice ;
	/**
	 * Each core table has 16 entries that mix indices 0 to 3 with -1.
	 */
	private int[] coreBeatGridUnityMatrice = {0,-1,-1,-1,1,-1,-1,-1,2,-1,-1,-1,3,-1,-1,-1};
	private int[] coreSimpleDoubleFlipMatrice = {0,-1,0,-1,1,-1,1,-1,2,-1,2,-1,3,-1,3,-1};
	private int[] coreFastDoubleFlipMatrice = {0,-1,1,-1,2,-1,3,-1,0,-1,1,-1,2,-1,3,-1};
	private int[] coreBeatGridPredefMatrice1 = {0,0,0,0,1,-1,1,1,2,-1,2,-1,3,-1,-1,-1};
	
	// flanger
	private float mFlangerDelay;
	private  float mFlangerDepth;
	private float mFlangerSpeed;

	// resonator
	private float mResonatorDelay;

	// reverberation
	private float mSchroderReverberationRVT;
	private float mSchroderReverberationDryWet;


	// bliss
	private float mBlissGain;
	private  float mBlissFrequency;

	// absorb
	private  float mAbsorbLHFreq;

	// divergent filter
	private  float mDivergentTKFilterQ ;
	private float mDivergentTKFilterX;
	private float mDivergentTKFilterY ;

	// convergent filter
	private float mConvergentTKFilterQ ;
	private float mConvergentTKFilterX ;
	private float mConvergentTKFilterY ;

	// gate
	private  float mGateIntervalMux ;
	private  float mGateFadDuration ;

	// eq
	private float mEqLowGain ;
	private float mEqMedGain ;
	private float mEqHighGain ;

	// overloop
	private int mOverloopNumberOfBeat ;
	private  float mOverloopGain ;

	// echo
	private float mEchoDryWet ;
	private int mEchoDelay ;
	private float mEchoGain;
	private boolean mEchoBPMScaled ;

	private  SoundSystemLoopJumpMode mLoopJumpMode ;
	private  SoundSystemScratchMode mScratchMode;


	private static final float DEFAULT_FLANGER_DELAY = 0.7f;
	private static final float DEFAULT_FLANGER_DEPTH = 2.0f;
	private static final float DEFAULT_FLANGER_FREQUENCY = 2.1f;
	private static final float DEFAULT_RESONATOR_DELAY = 30.0f;
	/**
	 * Evaluates to 3.0 * 22050.0 = 66150.0.
	 */
	private static final float MAX_COMB_FILTER_DELAY = 3.0f * 22050.0f;
	private static final float DEFAULT_REVERB_RVT = 0.5f;
	private static final float DEFAULT_REVERB_DryWet = 0.5f;
	private static final float DEFAULT_BLISS_GAIN = 0.75f;
	private static final float DEFAULT_BLISS_FREQUENCY = 0.5f;
	private static final float DEFAULT_ABSORB = 0.5f;
	private static final float DEFAULT_TK_DV_Q = 4.8f;
	private static final float DEFAULT_TK_DV_X = 0.5f;
	private static final float DEFAULT_TK_DV_Y = 0.5f;
	private static final float DEFAULT_TK_CV_Q = 4.8f;
	private static final float DEFAULT_TK_CV_X = 0.5f;
	private static final float DEFAULT_TK_CV_Y = 0.5f;
	private static final float DEFAULT_GATE_INTERVAL_MUX = 0.5f;
	private static final float DEFAULT_GATE_FAD_DURATION = 100.0f;
	/**
	 * The constructor uses this for all three equalizer bands.
	 */
	private static final float DEFAULT_EQUALIZER_GAIN = 0.0f;
	private static final int DEFAULT_OVERLOOP_NB_BEAT = 4;
	private static final float DEFAULT_OVERLOOP_GAIN = 0.5f;
	private static final float DEFAULT_ECHO_DryWet =0.7f;
	private static final int DEFAULT_ECHO_DELAY = 20671;
	private static final float DEFAULT_ECHO_GAIN = 0.5f;

	/**
	 * The cue layout is read from SSConstantsInterface once, at class initialization. Both ranges
	 * are inclusive, and every index in them, plus the seek index, must be below NB_CUE or the
	 * constructor throws ArrayIndexOutOfBoundsException.
	 */
	private static final int STANDARD_CUE_RANGE_MIN = SSConstantsInterface.getCueRangeMin();
	private static final int STANDARD_CUE_RANGE_MAX = SSConstantsInterface.getCueRangeMax();
	private static final int FREEZE_CUE_RANGE_MIN = SSConstantsInterface.getFreezeCueRangeMin();
	private static final int FREEZE_CUE_RANGE_MAX = SSConstantsInterface.getFreezeCueRangeMax();
	private static final int SEEK_BEAT_SCALED_CUE_INDEX = SSConstantsInterface.getSeekBeatScaledCueIndex();
	private static final int NB_CUE = SSConstantsInterface.getNbCue();
	
	/**
	 * Constructor
	 */
	public SoundSystemDefaultValues()
	{
		mGain = 1.0f;
		mFader = 1.0f;
		mBeatGridMatrice = coreBeatGridPredefMatrice1;
        mFlangerDelay = DEFAULT_FLANGER_DELAY;
        mFlangerDepth = DEFAULT_FLANGER_DEPTH;
        mFlangerSpeed = DEFAULT_FLANGER_FREQUENCY;
        mResonatorDelay = DEFAULT_RESONATOR_DELAY;
        mSchroderReverberationRVT = DEFAULT_REVERB_RVT;
        mSchroderReverberationDryWet = DEFAULT_REVERB_DryWet;
        mBlissGain = DEFAULT_BLISS_GAIN;
        mBlissFrequency = DEFAULT_BLISS_FREQUENCY;
        mAbsorbLHFreq = DEFAULT_ABSORB;
        mDivergentTKFilterQ = DEFAULT_TK_DV_Q;
        mDivergentTKFilterX = DEFAULT_TK_DV_X;
        mDivergentTKFilterY = DEFAULT_TK_DV_Y;
        mConvergentTKFilterQ = DEFAULT_TK_CV_Q;
        mConvergentTKFilterX = DEFAULT_TK_CV_X;
        mConvergentTKFilterY = DEFAULT_TK_CV_Y;
        mGateIntervalMux = DEFAULT_GATE_INTERVAL_MUX;
        mGateFadDuration = DEFAULT_GATE_FAD_DURATION;
        mEqLowGain = DEFAULT_EQUALIZER_GAIN;
        mEqMedGain = DEFAULT_EQUALIZER_GAIN;
        mEqHighGain = DEFAULT_EQUALIZER_GAIN;
        mOverloopNumberOfBeat = DEFAULT_OVERLOOP_NB_BEAT;
        mOverloopGain = DEFAULT_OVERLOOP_GAIN;
        mPitchSolaActif = true;
        mPitch = 1.0f;
        mEchoDryWet = DEFAULT_ECHO_DryWet;
        mEchoDelay = DEFAULT_ECHO_DELAY;
        mEchoGain = DEFAULT_ECHO_GAIN;
        mEchoBPMScaled = true;
		// Java zero-fills the cue point array and starts enum slots at null. Any slot not covered
		// by the two loops or the seek index below stays null.
		mCuePoint = new double[NB_CUE];
		mCueMode = new SoundSystemCueMode[NB_CUE];
		mCuejumpMode  = new SoundSystemCueJumpMode[NB_CUE];
		// mFreezeJumpMode starts at the same value the freeze loop below writes into each slot, so
		// both views agree until setFreezeJumpMode or setCuejumpMode changes them.
		mFreezeJumpMode = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE ;
		mSeekMode = SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED ;
		mScratchMode = SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP;
		mLoopJumpMode = SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM;
		// The bounds are inclusive, so with MIN 0 and MAX 7 this loop sets eight slots.
		for(int i=STANDARD_CUE_RANGE_MIN;i<=STANDARD_CUE_RANGE_MAX;i++)
		{
			mCueMode[i] = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;
			mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
		}
		for(int i=FREEZE_CUE_RANGE_MIN;i<=FREEZE_CUE_RANGE_MAX;i++)
		{
			mCueMode[i] = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;
			mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
		}
		// The seek index is set on its own, apart from both ranges. If it falls inside one of
		// them, this only repeats the values already written.
		mCueMode[SEEK_BEAT_SCALED_CUE_INDEX] = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;
		mCuejumpMode[SEEK_BEAT_SCALED_CUE_INDEX]  = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;

	}	
	
	// GETTERS ET SETTERS /////////////////////////////////////////////////
	
	public float getAbsorbLHFreq() {
		return mAbsorbLHFreq;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getBeatGridMatrice() {
		return mBeatGridMatrice;
	}

	public float getBlissFrequency() {
		return mBlissFrequency;
	}

	public float getBlissGain() {
		return mBlissGain;
	}

	public float getConvergentTKFilterQ() {
		return mConvergentTKFilterQ;
	}

	public float getConvergentTKFilterX() {
		return mConvergentTKFilterX;
	}

	public float getConvergentTKFilterY() {
		return mConvergentTKFilterY;
	}

	/**
	 * Builds a new int array of NB_CUE codes by calling getValue on each enum slot. The result is
	 * a fresh array on every call, so changing it does not touch this object.
	 */
	public int []getCueMode() {
		int []tab = new int[NB_CUE];
		for(int i=0;i<=32;i++) tab[i]= mCueMode[i].getValue();
		return tab;
	}

	/**
	 * Returns the internal array, so writes by the caller change these settings.
	 */
	public double [] getCuePoint() {
		return mCuePoint;
	}

	/**
	 * Does the same conversion as getCueMode, applied to the jump modes.
	 */
	public int []getCuejumpMode() {
		int []tab = new int[NB_CUE];
		for(int i=0;i<=32;i++) tab[i]= mCuejumpMode[i].getValue();
		return tab;
	}

	public float getDivergentTKFilterQ() {
		return mDivergentTKFilterQ;
	}

	public float getDivergentTKFilterX() {
		return mDivergentTKFilterX;
	}

	public float getDivergentTKFilterY() {
		return mDivergentTKFilterY;
	}

	public int getEchoDelay() {
		return mEchoDelay;
	}

	public float getEchoDryWet() {
		return mEchoDryWet;
	}

	public float getEchoGain() {
		return mEchoGain;
	}

	public float getEqHighGain() {
		return mEqHighGain;
	}

	public float getEqLowGain() {
		return mEqLowGain;
	}

	public float getEqMedGain() {
		return mEqMedGain;
	}

	public float getFader() {
		return mFader;
	}

	public float getFlangerDelay() {
		return mFlangerDelay;
	}

	public float getFlangerDepth() {
		return mFlangerDepth;
	}

	public float getFlangerSpeed() {
		return mFlangerSpeed;
	}

	/**
	 * Returns the enum as stored, while getLoopJumpMode, getScratchMode and getSeekMode return int
	 * codes.
	 */
	public SoundSystemCueJumpMode getFreezeJumpMode() {
		return mFreezeJumpMode;
	}

	public float getGain() {
		return mGain;
	}

	public float getGateFadDuration() {
		return mGateFadDuration;
	}

	public float getGateIntervalMux() {
		return mGateIntervalMux;
	}


	/**
	 * Gives the int code that setLoopJumpMode accepts; getLoopJumpModeEnum returns the enum
	 * itself.
	 */
	public int getLoopJumpMode() {
		return mLoopJumpMode.getValue();
	}


	public SoundSystemLoopJumpMode getLoopJumpModeEnum() {
		return mLoopJumpMode;
	}

	public float getOverloopGain() {
		return mOverloopGain;
	}

	public int getOverloopNumberOfBeat() {
		return mOverloopNumberOfBeat;
	}

	public float getPitch() {
		return mPitch;
	}

	public float getResonatorDelay() {
		return mResonatorDelay;
	}
	public float getSchroderReverberationDryWet() {
		return mSchroderReverberationDryWet;
	}
	public float getSchroderReverberationRVT() {
		return mSchroderReverberationRVT;
	}

	public int getScratchMode() {
		return mScratchMode.getValue();
	}
	
	public SoundSystemScratchMode getScratchModeEnum() {
		return mScratchMode;
	}

	public int getSeekMode() {
		return mSeekMode.getValue();
	}
	
	public SoundSystemSeekMode getSeekModeEnum() {
		return mSeekMode;
	}
	
	public boolean isEchoBPMScaled() {
		return mEchoBPMScaled;
	}

	public boolean isPitchSolaActif() {
		return mPitchSolaActif;
	}

	public void setAbsorbLHFreq(float mAbsorbLHFreq) {
		this.mAbsorbLHFreq = mAbsorbLHFreq;
	}
	/**
	 * Stores the reference, so later outside changes to that array show through
	 * getBeatGridMatrice.
	 */
	public void setBeatGridMatrice(int[] mBeatGridMatrice) {
		this.mBeatGridMatrice = mBeatGridMatrice;
	}
	public void setBlissFrequency(float mBlissFrequency) {
		this.mBlissFrequency = mBlissFrequency;
	}
	public void setBlissGain(float mBlissGain) {
		this.mBlissGain = mBlissGain;
	}
	public void setConvergentTKFilterQ(float mConvergentTKFilterQ) {
		this.mConvergentTKFilterQ = mConvergentTKFilterQ;
	}
	public void setConvergentTKFilterX(float mConvergentTKFilterX) {
		this.mConvergentTKFilterX = mConvergentTKFilterX;
	}
	public void setConvergentTKFilterY(float mConvergentTKFilterY) {
		this.mConvergentTKFilterY = mConvergentTKFilterY;
	}
	/**
	 * Maps each int code to the matching enum at the same index. A code that matches neither CUE
	 * nor HOTCUE leaves that slot unchanged. A shorter input leaves the later slots as they were,
	 * and an input longer than NB_CUE throws ArrayIndexOutOfBoundsException.
	 */
	public void setCueMode(int[] mCueMode) {
		for(int i=0;i<mCueMode.length;i++)
		{
			if( mCueMode[i] ==  SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE.getValue() ) this.mCueMode[i] = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE ;
			if( mCueMode[i] ==  SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE.getValue() ) this.mCueMode[i] = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;
		}
	}
	/**
	 * Stores the given array by reference, without copying it or checking its length.
	 */
	public void setCuePoint(double[] mCuePoint) {
		this.mCuePoint = mCuePoint;
	}
	/**
	 * Follows the same rules as setCueMode over the three jump codes STANDARD, BEATSCALE and
	 * BEATSEEK: unknown codes keep the previous entry, and the input must fit in NB_CUE slots. It
	 * can overwrite freeze-range entries that setFreezeJumpMode wrote.
	 */
	public void setCuejumpMode(int [] mCuejumpMode) {
		for(int i=0;i<mCuejumpMode.length;i++)
		{
			if( mCuejumpMode[i] ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD.getValue() ) this.mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD;
			if( mCuejumpMode[i] ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE.getValue() ) this.mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
			if( mCuejumpMode[i] ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK.getValue() ) this.mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK;
		}
	}
	public void setDivergentTKFilterQ(float mDivergentTKFilterQ) {
		this.mDivergentTKFilterQ = mDivergentTKFilterQ;
	}
	public void setDivergentTKFilterX(float mDivergentTKFilterX) {
		this.mDivergentTKFilterX = mDivergentTKFilterX;
	}
	public void setDivergentTKFilterY(float mDivergentTKFilterY) {
		this.mDivergentTKFilterY = mDivergentTKFilterY;
	}
	public void setEchoBPMScaled(boolean mEchoBPMScaled) {
		this.mEchoBPMScaled = mEchoBPMScaled;
	}
	public void setEchoDelay(int mEchoDelay) {
		this.mEchoDelay = mEchoDelay;
	}
	public void setEchoDryWet(float mEchoDryWet) {
		this.mEchoDryWet = mEchoDryWet;
	}
	public void setEchoGain(float mEchoGain) {
		this.mEchoGain = mEchoGain;
	}
	public void setEqHighGain(float mEqHighGain) {
		this.mEqHighGain = mEqHighGain;
	}
	public void setEqLowGain(float mEqLowGain) {
		this.mEqLowGain = mEqLowGain;
	}
	public void setEqMedGain(float mEqMedGain) {
		this.mEqMedGain = mEqMedGain;
	}
	public void setFader(float mFader) {
		this.mFader = mFader;
	}
	public void setFlangerDelay(float mFlangerDelay) {
		this.mFlangerDelay = mFlangerDelay;
	}
	public void setFlangerDepth(float mFlangerDepth) {
		this.mFlangerDepth = mFlangerDepth;
	}
	public void setFlangerSpeed(float mFlangerSpeed) {
		this.mFlangerSpeed = mFlangerSpeed;
	}
	/**
	 * Stores the mode, then copies it into every freeze-range slot of mCuejumpMode by comparing
	 * getValue codes. If the code matches none of the three known modes, the field still changes
	 * but the slots keep their old values. A null argument throws NullPointerException on getValue
	 * after the field has been set, as long as the range is not empty.
	 */
	public void setFreezeJumpMode(SoundSystemCueJumpMode mFreezeJumpMode) {
		this.mFreezeJumpMode = mFreezeJumpMode;
		for(int i=FREEZE_CUE_RANGE_MIN;i<=FREEZE_CUE_RANGE_MAX;i++)
		{
			if( mFreezeJumpMode.getValue() ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD.getValue() ) mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD;
			if( mFreezeJumpMode.getValue() ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE.getValue() ) mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
			if( mFreezeJumpMode.getValue() ==  SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK.getValue() ) mCuejumpMode[i] = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSEEK;
		}
	}
	public void setGain(float mGain) {
		this.mGain = mGain;
	}
	public void setGateFadDuration(float mGateFadDuration) {
		this.mGateFadDuration = mGateFadDuration;
	}
	public void setGateIntervalMux(float mGateIntervalMux) {
		this.mGateIntervalMux = mGateIntervalMux;
	}
	
	/**
	 * Takes an int code. A code that matches neither STANDARD nor WAITSCALEBPM leaves the current
	 * mode unchanged.
	 */
	public void setLoopJumpMode(int mLoopJumpMode) {
		if( mLoopJumpMode ==  SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD.getValue() ) this.mLoopJumpMode = SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD;
		if( mLoopJumpMode ==  SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM.getValue() ) this.mLoopJumpMode  = SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM;

	}
	public void setOverloopGain(float mOverloopGain) {
		this.mOverloopGain = mOverloopGain;
	}
	public void setOverloopNumberOfBeat(int mOverloopNumberOfBeat) {
		this.mOverloopNumberOfBeat = mOverloopNumberOfBeat;
	}
	public void setPitch(float mPitch) {
		this.mPitch = mPitch;
	}
	public void setPitchSolaActif(boolean mPitchSolaActif) {
		this.mPitchSolaActif = mPitchSolaActif;
	}
	public void setResonatorDelay(float mResonatorDelay) {
		this.mResonatorDelay = mResonatorDelay;
	}

	public void setSchroderReverberationDryWet(float mSchroderReverberationDryWet) {
		this.mSchroderReverberationDryWet = mSchroderReverberationDryWet;
	}
	public void setSchroderReverberationRVT(float mSchroderReverberationRVT) {
		this.mSchroderReverberationRVT = mSchroderReverberationRVT;
	}

	/**
	 * Uses the same mapping for scratch modes: STANDARD or SLEEP are taken, and any other code is
	 * ignored.
	 */
	public void setScratchMode(int mScratchMode) { 
		if( mScratchMode ==  SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD.getValue() ) this.mScratchMode = SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD;
		if( mScratchMode ==  SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP.getValue() ) this.mScratchMode  = SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP;
	}
	/**
	 * Uses the same mapping for seek modes: STANDARD or BEATSCALED are taken, and any other code
	 * is ignored.
	 */
	public void setSeekMode(int mSeekMode) {
		if( mSeekMode ==  SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD.getValue() ) this.mSeekMode = SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD;
		if( mSeekMode ==  SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED.getValue() ) this.mSeekMode  = SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED;
	}
}
