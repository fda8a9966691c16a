/*
 * Holds a set of independent boolean flags, one per named effect or control setting, plus a
 * per-cue boolean array. Each flag is exposed through a plain getter and setter pair. A freshly
 * built object carries the baseline values from the field initializers and the constructor. The
 * cue array's length and the index ranges the constructor walks come from SSConstantsInterface
 * once, at class load. No method validates its input, copies data or synchronizes access, so the
 * caller decides every combination of values and owns thread safety.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SoundSystemReloadResetParam {
    // Cue
    private static final int STANDARD_CUE_RANGE_MIN = SSConstantsInterface.getCueRangeMin();
    private static final int STANDARD_CUE_RANGE_MAX = SSConstantsInterface.getCueRangeMax();
    private static final int FREEZE_CUE_RANGE_MIN = SSConstantsInterface.getFreezeCueRangeMin();
    private static final int FREEZE_CUE_RANGE_MAX = SSConstantsInterface.getFreezeCueRangeMax();
    // A single cue index that the constructor clears separately from the two ranges. Like the
    // range bounds, it must lie between 0 and NB_CUE minus 1.
    private static final int SEEK_BEAT_SCALED_CUE_INDEX = SSConstantsInterface.getSeekBeatScaledCueIndex();
    // Length of the cue array the constructor allocates. setCues can later replace that array with
    // one of another length.
    private static final int NB_CUE = SSConstantsInterface.getNbCue();

    // Values set here are the baseline every new instance carries. Each setter changes only its
    // own flag, so after construction the flags can be changed in any order.
    private boolean mGain = false;
    private boolean mFader = false;
    // Default pattern: each ...Actif flag except mPitchSolaActif starts true, as do
    // mBeatGridMatrice and mEchoOutActive. Every other boolean in this class starts false.
    private boolean mBeatGridMatrice = true;
    private boolean mBeatGridActif = true;
    private boolean mDoubleFlipActif = true;
    private boolean mFlangerActif = true;
    private boolean mFlangerDelay = false;
    private boolean mFlangerDepth = false;
    private boolean mFlangerSpeed = false;
    private boolean mFlangerDryWet = false;
    private boolean mResonatorActif = true;
    private boolean mResonatorDelay = false;
    private boolean mSchroderReverberationActif = true;
    private boolean mSchroderReverberationRVT = false;
    private boolean mSchroderReverberationDryWet = false;
    private boolean mBlissActif = true;
    private boolean mBlissGain = false;
    private boolean mBlissFrequency = false;
    private boolean mAbsorbActif = true;
    private boolean mAbsorbLHFreq = false;
    private boolean mDivergentTKFilterActif = true;
    private boolean mDivergentTKFilterQ = false;
    private boolean mDivergentTKFilterLFAndHF = false;
    private boolean mConvergentTKFilterActif = true;
    private boolean mConvergentTKFilterQ = false;
    private boolean mConvergentTKFilterLFAndHF = false;
    private boolean mGateActif = true;
    private boolean mGateIntervalMux = false;
    private boolean mGateFadDuration = false;
    private boolean mEqLowGain = false;
    private boolean mEqMedGain = false;
    private boolean mEqHighGain = false;
    private boolean mOverloopActif = true;
    private boolean mOverloopNumberOfBeat = false;
    private boolean mOverloopGain = false;
    private boolean mPitch = false;
    // Unlike the other ...Actif flags, this one starts false.
    private boolean mPitchSolaActif = false;
    private boolean mEchoActif = true;
    private boolean mEchoDryWet = false;
    private boolean mEchoDelay = false;
    private boolean mEchoGain = false;
    private boolean mEchoBPMScaled = false;
    // Starts true, matching the ...Actif flags rather than the value flags around it.
    private boolean mEchoOutActive = true;
    // Per-cue flags indexed by cue number. The array is created in the constructor and can be
    // swapped through setCues, so it holds whatever array was stored last, null included.
    private boolean[] mCues;

    // Scratch / Loop jump mode
    private boolean mScratchMode = false;
    // Stored independently of mScratchMode, so nothing here stops both flags from being true at
    // once.
    private boolean mLoopJumpMode = false;

    public SoundSystemReloadResetParam() {
        // A new Java boolean array starts all false, so every cue begins false, including any
        // index outside the ranges below. The loops then assign false over the standard and freeze
        // ranges, inclusive at both ends. With a range of 0 to 3, for example, the loop visits
        // indexes 0, 1, 2 and 3, which is four cues. Any bound that is below 0 or at or beyond
        // NB_CUE throws ArrayIndexOutOfBoundsException and aborts construction.
        mCues = new boolean[NB_CUE];
        // Init Cue
        for( int i = STANDARD_CUE_RANGE_MIN; i <= STANDARD_CUE_RANGE_MAX; ++i )
            mCues[i] = false;
        // If this range overlaps the standard range, the shared indexes are simply written twice
        // with the same value.
        for( int i = FREEZE_CUE_RANGE_MIN; i <= FREEZE_CUE_RANGE_MAX; ++i )
            mCues[i] = false;
        // An index that is not below NB_CUE throws here, after both loops have run.
        mCues[SEEK_BEAT_SCALED_CUE_INDEX] = false;
    }

    // Returns the stored array itself, not a copy. Writing into the result changes this object's
    // cue flags, and the change is seen by anyone else holding the same reference.
    public boolean[] getCues() {
        return mCues;
    }

    // Each getter returns its field exactly as stored, with no side effect. It reports the
    // initializer default until the matching setter runs.
    public boolean isAbsorbActif() {
        return mAbsorbActif;
    }

    public boolean isAbsorbLHFreq() {
        return mAbsorbLHFreq;
    }

    public boolean isBeatGridActif() {
        return mBeatGridActif;
    }

    public boolean isBeatGridMatrice() {
        return mBeatGridMatrice;
    }

    public boolean isBlissActif() {
        return mBlissActif;
    }

    public boolean isBlissFrequency() {
        return mBlissFrequency;
    }

    public boolean isBlissGain() {
        return mBlissGain;
    }

    public boolean isConvergentTKFilterActif() {
        return mConvergentTKFilterActif;
    }

    public boolean isConvergentTKFilterLFAndHF() {
        return mConvergentTKFilterLFAndHF;
    }

    public boolean isConvergentTKFilterQ() {
        return mConvergentTKFilterQ;
    }

    public boolean isDivergentTKFilterActif() {
        return mDivergentTKFilterActif;
    }

    public boolean isDivergentTKFilterLFAndHF() {
        return mDivergentTKFilterLFAndHF;
    }

    public boolean isDivergentTKFilterQ() {
        return mDivergentTKFilterQ;
    }

    public boolean isDoubleFlipActif() {
        return mDoubleFlipActif;
    }

    public boolean isEchoActif() {
        return mEchoActif;
    }

    public boolean isEchoBPMScaled() {
        return mEchoBPMScaled;
    }

    public boolean isEchoDelay() {
        return mEchoDelay;
    }

    public boolean isEchoDryWet() {
        return mEchoDryWet;
    }

    public boolean isEchoGain() {
        return mEchoGain;
    }

    public boolean isEchoOutActive() {
        return mEchoOutActive;
    }

    public boolean isEqHighGain() {
        return mEqHighGain;
    }

    public boolean isEqLowGain() {
        return mEqLowGain;
    }

    public boolean isEqMedGain() {
        return mEqMedGain;
    }

    public boolean isFader() {
        return mFader;
    }

    public boolean isFlangerActif() {
        return mFlangerActif;
    }

    public boolean isFlangerDelay() {
        return mFlangerDelay;
    }

    public boolean isFlangerDepth() {
        return mFlangerDepth;
    }

    public boolean isFlangerDryWet() {
        return mFlangerDryWet;
    }

    public boolean isFlangerSpeed() {
        return mFlangerSpeed;
    }

    public boolean isGain() {
        return mGain;
    }

    public boolean isGateActif() {
        return mGateActif;
    }

    public boolean isGateFadDuration() {
        return mGateFadDuration;
    }

    public boolean isGateIntervalMux() {
        return mGateIntervalMux;
    }

    // Reports the value last given to setLoopJumpMode, or false by default. It is not checked
    // against isScratchMode.
    public boolean isLoopJumpMode() {
        return mLoopJumpMode;
    }

    public boolean isOverloopActif() {
        return mOverloopActif;
    }

    public boolean isOverloopGain() {
        return mOverloopGain;
    }

    public boolean isOverloopNumberOfBeat() {
        return mOverloopNumberOfBeat;
    }

    public boolean isPitch() {
        return mPitch;
    }

    // Returns false on a new instance, unlike most ...Actif getters.
    public boolean isPitchSolaActif() {
        return mPitchSolaActif;
    }

    public boolean isResonatorActif() {
        return mResonatorActif;
    }

    public boolean isResonatorDelay() {
        return mResonatorDelay;
    }

    public boolean isSchroderReverberationActif() {
        return mSchroderReverberationActif;
    }

    public boolean isSchroderReverberationDryWet() {
        return mSchroderReverberationDryWet;
    }

    public boolean isSchroderReverberationRVT() {
        return mSchroderReverberationRVT;
    }

    public boolean isScratchMode() {
        return mScratchMode;
    }

    // Each setter overwrites exactly one flag without validation. For example,
    // setFlangerDelay(true) leaves mFlangerActif untouched, so a detail flag can be true while its
    // ...Actif flag is false.
    public void setAbsorbActif(boolean absorbActif) {
        mAbsorbActif = absorbActif;
    }

    public void setAbsorbLHFreq(boolean absorbLHFreq) {
        mAbsorbLHFreq = absorbLHFreq;
    }

    public void setBeatGridActif(boolean beatGridActif) {
        mBeatGridActif = beatGridActif;
    }

    public void setBeatGridMatrice(boolean beatGridMatrice) {
        mBeatGridMatrice = beatGridMatrice;
    }

    public void setBlissActif(boolean blissActif) {
        mBlissActif = blissActif;
    }

    public void setBlissFrequency(boolean blissFrequency) {
        mBlissFrequency = blissFrequency;
    }

    public void setBlissGain(boolean blissGain) {
        mBlissGain = blissGain;
    }

    public void setConvergentTKFilterActif(boolean convergentTKFilterActif) {
        mConvergentTKFilterActif = convergentTKFilterActif;
    }

    public void setConvergentTKFilterLFAndHF(boolean convergentTKFilterLFAndHF) {
        mConvergentTKFilterLFAndHF = convergentTKFilterLFAndHF;
    }

    public void setConvergentTKFilterQ(boolean convergentTKFilterQ) {
        mConvergentTKFilterQ = convergentTKFilterQ;
    }

    // Stores the caller's array reference as-is, with no length check or copy. An array of length
    // 4 is accepted even when NB_CUE differs, and later writes by the caller show up through
    // getCues. Passing null makes getCues return null.
    public void setCues(boolean[] cues) {
        mCues = cues;
    }

    public void setDivergentTKFilterActif(boolean divergentTKFilterActif) {
        mDivergentTKFilterActif = divergentTKFilterActif;
    }

    public void setDivergentTKFilterLFAndHF(boolean divergentTKFilterLFAndHF) {
        mDivergentTKFilterLFAndHF = divergentTKFilterLFAndHF;
    }

    public void setDivergentTKFilterQ(boolean divergentTKFilterQ) {
        mDivergentTKFilterQ = divergentTKFilterQ;
    }

    public void setDoubleFlipActif(boolean doubleFlipActif) {
        mDoubleFlipActif = doubleFlipActif;
    }

    public void setEchoActif(boolean echoActif) {
        mEchoActif = echoActif;
    }

    public void setEchoBPMScaled(boolean echoBPMScaled) {
        mEchoBPMScaled = echoBPMScaled;
    }

    public void setEchoDelay(boolean echoDelay) {
        mEchoDelay = echoDelay;
    }

    public void setEchoDryWet(boolean echoDryWet) {
        mEchoDryWet = echoDryWet;
    }

    public void setEchoGain(boolean echoGain) {
        mEchoGain = echoGain;
    }

    public void setEchoOutActive(boolean echoOutActive) {
        mEchoOutActive = echoOutActive;
    }

    public void setEqHighGain(boolean eqHighGain) {
        mEqHighGain = eqHighGain;
    }

    public void setEqLowGain(boolean eqLowGain) {
        mEqLowGain = eqLowGain;
    }

    public void setEqMedGain(boolean eqMedGain) {
        mEqMedGain = eqMedGain;
    }

    public void setFader(boolean fader) {
        mFader = fader;
    }

    public void setFlangerActif(boolean flangerActif) {
        mFlangerActif = flangerActif;
    }

    public void setFlangerDelay(boolean flangerDelay) {
        mFlangerDelay = flangerDelay;
    }

    public void setFlangerDepth(boolean flangerDepth) {
        mFlangerDepth = flangerDepth;
    }

    public void setFlangerDryWet(boolean flangerDryWet) {
        mFlangerDryWet = flangerDryWet;
    }

    public void setFlangerSpeed(boolean flangerSpeed) {
        mFlangerSpeed = flangerSpeed;
    }

    public void setGain(boolean gain) {
        mGain = gain;
    }

    public void setGateActif(boolean gateActif) {
        mGateActif = gateActif;
    }

    public void setGateFadDuration(boolean gateFadDuration) {
        mGateFadDuration = gateFadDuration;
    }

    public void setGateIntervalMux(boolean gateIntervalMux) {
        mGateIntervalMux = gateIntervalMux;
    }

    // Changes only the loop jump flag; mScratchMode keeps its current value.
    public void setLoopJumpMode(boolean loopJumpMode) {
        mLoopJumpMode = loopJumpMode;
    }

    public void setOverloopActif(boolean overloopActif) {
        mOverloopActif = overloopActif;
    }

    public void setOverloopGain(boolean overloopGain) {
        mOverloopGain = overloopGain;
    }

    public void setOverloopNumberOfBeat(boolean overloopNumberOfBeat) {
        mOverloopNumberOfBeat = overloopNumberOfBeat;
    }

    public void setPitch(boolean pitch) {
        mPitch = pitch;
    }

    public void setPitchSolaActif(boolean pitchSolaActif) {
        mPitchSolaActif = pitchSolaActif;
    }

    public void setResonatorActif(boolean resonatorActif) {
        mResonatorActif = resonatorActif;
    }

    public void setResonatorDelay(boolean resonatorDelay) {
        mResonatorDelay = resonatorDelay;
    }

    public void setSchroderReverberationActif(boolean schroderReverberationActif) {
        mSchroderReverberationActif = schroderReverberationActif;
    }

    public void setSchroderReverberationDryWet(boolean schroderReverberationDryWet) {
        mSchroderReverberationDryWet = schroderReverberationDryWet;
    }

    public void setSchroderReverberationRVT(boolean schroderReverberationRVT) {
        mSchroderReverberationRVT = schroderReverberationRVT;
    }

    // Changes only the scratch flag; mLoopJumpMode keeps its current value.
    public void setScratchMode(boolean scratchMode) {
        mScratchMode = scratchMode;
    }
}
