/*
 * Declares the calls that drive the sound engine. Per-deck calls cover playback, loops, pitch,
 * mixer, effects, cue points and analysis. Turntable-wide calls cover precueing, cross-fader,
 * external audio and timecode, and a pair of calls starts and stops recording to a path. Nearly
 * every method names its target first, an SSDeckController or SSTurntableInterface, then the
 * value; setCrossFaderMode and setCrossFader reverse that order. Every method returns void, so the
 * effect of a change has to be observed through other channels.
 */
package com.belberio.android.sdk.soundsystem.library;

import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;

/**
 * The deck or turntable is passed on each call instead of being held by the implementation, so one
 * instance can address several decks.
 */
public interface SSInterfaceInterface {

    //Audio Interface
    void setExternalAudioActive(SSTurntableInterface turntableInterface, boolean active);


    //Setup interface
    void setInertiaActive(SSDeckController activeDeck, boolean active);

    /**
     * The float ranges for inertia, brake, quick-start and smoothness tuning are not fixed by this
     * contract and are left to the implementation.
     */
    void setInertiaFactor(SSDeckController activeDeck, float factor);

	void setBrakeInDuration(SSDeckController activeDeck, float factor);

	void setBrakeOutDuration(SSDeckController activeDeck, float factor);

	/**
	 * The mode is an int code with no constants declared here, so callers must use the values the
	 * implementation expects; the same holds for the seek, loop-jump, pitch, cross-fader and cue
	 * modes below.
	 */
	void setScratchMode(SSDeckController activeDeck, int mode);

    void setQuickStartFactor(SSDeckController activeDeck, float factor);

    void setScratchSmoothnessFactor(SSDeckController activeDeck, float factor);

    void setContinuousSynchronisationActive(SSDeckController activeDeck, boolean active);

    //Loop interface
    void setLoopOut(SSDeckController activeDeck, double newLoopOut);

	/**
	 * Loop and roll bounds are doubles, while setReadPosition takes a float.
	 */
	void setLoopIn(SSDeckController activeDeck, double newLoopIn);

	void setLoopActive(SSDeckController activeDeck, boolean active);

	void setRollActive(SSDeckController activeDeck, boolean active);

    void setRollIn(SSDeckController activeDeck, double newRollIn);

    void setRollOut(SSDeckController activeDeck, double newRollOut);

    void setSeekMode(SSDeckController deck, int mode);

    void setLoopJumpMode(SSDeckController activeDeck, int jumpMode);

	//Precueing
	void setPrecueingGain(SSTurntableInterface turntableInterface, float precueingGain);
	
	void setPrecueingMix(SSTurntableInterface turntableInterface, float mix);
	
	/**
	 * Precueing gain, mix and rendering are set per turntable, but whether a deck takes part in
	 * precueing is switched per deck.
	 */
	void setPrecueingActive(SSDeckController activeDeck, boolean active);
	void setPrecueingRenderingON(SSTurntableInterface turntableInterface, boolean render);

	//Overloop
	void setOverloopNumberOfBeat(SSDeckController activeDeck, int numberOfBeat);
	void setOverloopActive(SSDeckController activeDeck, boolean active);
	void setOverloopGain(SSDeckController activeDeck, float overloop);

    // UI
    void setGain(SSDeckController activeDeck, float value);

    void setFader(SSDeckController activeDeck, float value);

    void setEqLowGain(SSDeckController activeDeck, float gain);

    void setEqMedGain(SSDeckController activeDeck, float gain);

    void setEqHighGain(SSDeckController activeDeck, float gain);

	void setPitch(SSDeckController activeDeck, float pitch);

    void setReadPosition(SSDeckController activeDeck, float position);

    void setPitchMode(SSDeckController activeDeck, int mode);

	void setDoubleFlipActive(SSDeckController deck, boolean active);

    void setPitchBendActive(SSDeckController activeDeck, boolean active);

    void setCrossFaderMode(int newMode, SSTurntableInterface turntableInterface);

    
    //Gate
    void setGateActive(SSDeckController ctrl, boolean active);
    
	void setGateFadeDuration(SSDeckController ctrl, float value);
    
    void setGateIntervalMux(SSDeckController ctrl, float value);
	
	//Echo
    void setEchoActive(SSDeckController ctrl, boolean active);

	void setEchoOutActive(SSDeckController deckController, boolean active);

	void setEchoDryWet(SSDeckController ctrl, float value);

	void setEchoGain(SSDeckController ctrl, float value);
	
	//Flanger
    void setFlangerActive(SSDeckController ctrl, boolean active);
	
	void setFlangerDelay(SSDeckController ctrl, float value);
	
    void setFlangerDepth(SSDeckController ctrl, float value);
	
	void setFlangerDryWet(SSDeckController ctrl, float value);
	
	void setFlangerSpeed(SSDeckController ctrl, float value);
	
	//Bliss
    void setBlissActive(SSDeckController ctrl, boolean active);
	
	void setBlissGain(SSDeckController ctrl, float value);
	
	void setBlissFrequency(SSDeckController ctrl, float value);

    // cvTk
    void setCvTKFilterActive(SSDeckController ctrl, boolean active);

    /**
     * X and Y are passed together in one call, so the two coordinates always change as a pair; the
     * dvTK filter below follows the same shape.
     */
    void setCvTKFilterXandY(SSDeckController ctrl, float x, float y);

    void setCvTKFilterQ(SSDeckController ctrl, float value);

    // dvTk
    void setDvTKFilterActive(SSDeckController ctrl, boolean active);

    void setDvTKFilterXandY(SSDeckController ctrl, float x, float y);

    void setDvTKFilterQ(SSDeckController ctrl, float value);

    //CrossFader
    void setCrossFader(float value, SSTurntableInterface turntableInterface);

    //Abs Filter
    void setAbsorbAutoSequenceActive(SSDeckController ctrl, boolean active);
    
    void setAbsorbActive(SSDeckController ctrl, boolean active);
	
	void setAbsorbLHFreq(SSDeckController ctrl, float value);
	
	//BeatGrid
	void setBeatGridMatrice(SSDeckController ctrl, int[] matrice);
	
    void setBeatGridActive(SSDeckController ctrl, boolean active);
	
	//Reverse
    void setReverseActive(SSDeckController deck, boolean active);
	
	//Resonator
    void setResonatorActive(SSDeckController ctrl, boolean active);
	
	void setResonatorDelayMS(SSDeckController ctrl, float value);
	
	void setResonatorDryWet(SSDeckController ctrl, float value);

    //PhaserFilter
    void setPhaserActive(SSDeckController ctrl, boolean active);

    void setPhaserFrequency(SSDeckController ctrl, float value);

    void setPhaserDryWet(SSDeckController ctrl, float value);

    //Schroder Reverberation
    void setSchroderReverberationActive(SSDeckController ctrl, boolean active);

    void setSchroderReverberationDryWet(SSDeckController ctrl, float value);

    void setSchroderReverberationRVT(SSDeckController ctrl, float value);
	
	//ManualAnalyse
    void manualAnalyzeCorrectionTapped(SSDeckController ctrl);

    /**
     * The correction arrives in one call: an array of cue positions, a logical begin time and a
     * detection flag. manualAnalyzeCorrectionTapped and cancelManualAnalyzeCorrection take only
     * the deck.
     */
    void setManualAnalyzeCorrectionWithPositions(SSDeckController ctrl, double[] cuePositions, double logicalBeginTime, boolean beatsdetectionFlag);

	void cancelManualAnalyzeCorrection(SSDeckController deckController);
	
	//Native interface
	void loadFile(SSLoadAudioItem audioToLoad, SSDeckController ctrl, SoundSystemPreloadData preloadData);

    //Record file
    void loadRecordFile(SSLoadAudioItem audioToLoad, SSDeckController ctrl);

  	/**
  	 * play, pause and reset take only the deck, while the audio itself is handed over through
  	 * loadFile or loadRecordFile.
  	 */
  	void play(SSDeckController ctrl);

    void pause(SSDeckController ctrl);

	void reset(SSDeckController ctrl);


    // CuePoints
    void setCuePointForCueIndex(SSDeckController ctrl, int cueIndex);

    /**
     * Every cue call takes the cue index last, after any value, so a call reads deck, value,
     * index.
     */
    void removeCuePointForCueIndex(SSDeckController ctrl, int cueIndex);

    void setCuePress(SSDeckController ctrl, boolean press, int cueIndex);

    void setCuePositionForCueIndex(SSDeckController ctrl, double position, int cueIndex);

    // CueModes
    void setCueMode(SSDeckController ctrl, int mode, int cueNumber);

    /**
     * Cue and cue-jump modes are set per cue number rather than once for the whole deck.
     */
    void setCueJumpMode(SSDeckController ctrl, int mode, int cueNumber);

    /**
     * Recording is the only pair here that names no deck or turntable; the output location is
     * given as a String path.
     */
    void startRecord(String path);

    void stopRecord();

    /**
     * Timecode is enabled with a vinyl type and a target deck, then targeted and toggled through
     * the methods below.
     */
    void enableTimecode(SSTurntableInterface turntableInterface, int vinylType, int targetDeck);

	/**
	 * Disabling needs only the turntable, while enabling also takes the vinyl type and target
	 * deck.
	 */
	void disableTimecode(SSTurntableInterface turntableInterface);

	/**
	 * Analysis results come in a SoundSystemPreloadAnalyseData, separate from the
	 * SoundSystemPreloadData that loadFile takes.
	 */
	void setupResultsAnalyseWithPreloadAnalyseData(SSDeckController controller, SoundSystemPreloadAnalyseData analyseData);

    void setTimecodeActive(SSTurntableInterface turntableInterface, boolean active);
    /**
     * The tracked deck is given as an int id here, not as an SSDeckController.
     */
    void setTimecodeTargetDeck(SSTurntableInterface turntableInterface, int trackedDeckID);
    void setTimecodeVinylType(SSTurntableInterface turntableInterface, int vinylType);
    /**
     * These turntable-wide brake durations sit beside the per-deck setBrakeInDuration and
     * setBrakeOutDuration.
     */
    void setTurntableBrakeInDuration(SSTurntableInterface turntableInterface, float value);
    void setTurntableBrakeOutDuration(SSTurntableInterface turntableInterface, float value);


}
