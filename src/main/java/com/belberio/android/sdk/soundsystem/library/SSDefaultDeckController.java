/*
 * Extends the base deck controller for one deck, passing the constructor's deck position to native
 * calls and deriving clock values from read position, sample rate and total frame count. Some
 * settings live only in Java fields, such as the large spectrum mode and freeze read position.
 * Others are written to the native layer and cached, or read back from it directly. Repeat is
 * built on the loop feature: a loop from frame 0 to the total frames minus one native buffer,
 * which isRepeatActive checks for by exact match. Loading applies decoded preload data, or none
 * when given an empty string.
 */
package com.belberio.android.sdk.soundsystem.library;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.ui.LargeSpectrumMode;
import com.belberio.android.sdk.soundsystem.library.utils.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SSConstantsInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCueJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;

public class SSDefaultDeckController extends SSDeckController  {
    
	/**
	 * Inclusive bounds of the cue indexes that setFreezeJumpMode updates.
	 */
	private static final int FREEZE_CUE_RANGE_MIN = SSConstantsInterface.getFreezeCueRangeMin();
	private static final int FREEZE_CUE_RANGE_MAX = SSConstantsInterface.getFreezeCueRangeMax();

	private int deckIdentifier = 0;
    /**
     * Written by setPitchBendActive, but getIsPitchBendActive reads the native state, not this
     * field.
     */
    private boolean isPitchBendActive = false;
    private LargeSpectrumMode spectrumMode = LargeSpectrumMode.LARGE_SPECTRUM_MODE_STANDARD;
    private float freezeReadPosition = 0;
    private SoundSystemCueJumpMode freezeJumpMode = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
    private int littleSpectrumSize = 0;
	
	public SSDefaultDeckController(int deckPosition) {
        super(deckPosition);
		deckIdentifier = deckPosition;
	}
   
    public float getCurrentBeatProgress(){
    	// Clamps the native value to 0..1, so -0.2 reads as 0 and 1.3 as 1.
    	return Math.min(1, Math.max(0, JNISoundSystemInterface.getCurrentBeatProgress(deckIdentifier)));
    }
    
    public float getCurrentSequenceProgress(){
    	return Math.min(1, Math.max(0, JNISoundSystemInterface.getCurrentSequenceProgress(deckIdentifier)));
    }
    
    public int[] getCurrentTime() {
        double currentTime = this.getReadPosition()/this.getSampleRate();
        
        // Worked example: 3725.4 s gives hour (int)3725/3600 = 1, minute (int)125.4/60 = 2 and
        // second (int)5.4 = 5, i.e. {1, 2, 5}.
        int currentHour = (int)((int)currentTime/3600.0F);
        int currentMinute = (int)((int)(currentTime-3600.0F*currentHour)/60.0F);
        int currentSecond = (int)(currentTime-3600.0F*currentHour-60.0F*currentMinute);
        
    	return new int[] {currentHour,currentMinute,currentSecond};
    }
    
    public int getCurrentTimeMilliseconds() {
		// Whole seconds are taken before scaling, so the result is always a multiple of 1000, e.g.
		// 2.7 s gives 2000.
		int currentTime = (int)(this.getReadPosition()/this.getSampleRate());
		
		int currentTimeMilliseconds = currentTime*1000;
    	
    	return currentTimeMilliseconds;
    }
    
    public float getCurrentTimeProgress() {
    	float currentTimeProgress = (float)(this.getReadPosition()/this.getTotalNumberFrames());
    	
    	return currentTimeProgress;
    }
	
    public int[] getDuration() {
        // Truncated to whole seconds before the hour, minute and second split, which follows the
        // same steps as getCurrentTime.
        float duration = (int)(this.getTotalNumberFrames()/this.getSampleRate());
        
        int durationHour = (int)(duration/3600);
        int durationMinute = (int)((int)(duration-3600*durationHour)/60);
        int durationSecond = (int)(duration-3600*durationHour-60*durationMinute);
    	
    	return new int[] {durationHour,durationMinute,durationSecond};
    }
    
    public int getDurationMilliseconds() {
		int duration = (int)(this.getTotalNumberFrames()/this.getSampleRate());
		
		int durationMilliseconds = duration*1000;
    	
    	return durationMilliseconds;
    }
    
    public SoundSystemCueJumpMode getFreezeJumpMode() {
    	return freezeJumpMode;
    }
    
    public float getFreezeReadPosition() {
    	return freezeReadPosition;
    }
    
    public boolean getIsPitchBendActive() {
        return JNISoundSystemInterface.getIsPitchBendActive(deckIdentifier);
    }
    
    public LargeSpectrumMode getLargeSpectrumMode() {
    	return spectrumMode;
    }
    
    public int getLittleSpectrumSize(){
        return littleSpectrumSize;
    }

    public String getPreloadData(){
        return PreLoadDataUtils.getJSONPreloadData(PreLoadDataUtils.getPreloadData(getDeckIdentifier()));
    }
    
    public SoundSystemVinylMode getVinylMode() {
    	int mode = JNISoundSystemInterface.getVinylMode(deckIdentifier);
    	
		// Any native value other than the absolute and relative modes yields null.
		SoundSystemVinylMode vinylMode = null;
		
		if(mode == SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_ABSOLUTE.getValue()) {
			vinylMode = SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_ABSOLUTE;
		} else if(mode == SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE.getValue()) {
			vinylMode = SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE;
		}
		
		return vinylMode;
    }
    
    public boolean isRepeatActive() {
    	// Repeat is reported only when the loop bounds match exactly what setRepeatActive writes,
    	// so a loop set by other means with the same bounds also counts.
    	if (getIsLoopActive() && getLoopIn() == 0 && getLoopOut() == (getTotalNumberFrames() - SSLifeCycleManager.getNativeFramesPerBuffer())) {
    		return true;
    	} else {
    		return false;
    	}
    }

    public void loadFile(SSLoadAudioItem audio, String preloadData){
        SoundSystemPreloadData data = null;
        // An empty string loads with no preload data, and both branches reset the large spectrum
        // mode to standard first. A null string throws here.
        if ( preloadData.equals("") ){
            setLargeSpectrumMode(LargeSpectrumMode.LARGE_SPECTRUM_MODE_STANDARD);
            super.loadFile(audio, data);
        }
        else {
            data = PreLoadDataUtils.toSoundSystemPreloadData(preloadData);
            setLargeSpectrumMode(LargeSpectrumMode.LARGE_SPECTRUM_MODE_STANDARD);
            super.loadFile(audio, data);
        }
    }

    public void resetAnalyseWithPreloadAnalyseData(String preloadData){
        SoundSystemPreloadData data = null;
        // An empty string leaves the current analysis results untouched.
        if ( preloadData.equals("") ){
            //If there is no preloadData, nothing more to do.
            return;
        }
        else {
            data = PreLoadDataUtils.toSoundSystemPreloadData(preloadData);
            super.setupResultsAnalyseWithPreloadAnalyseData(data);
        }
    }
    
    public void setFreezeJumpMode(SoundSystemCueJumpMode freezemode) {
    	freezeJumpMode = freezemode;
    	
    	// Applies the mode to each cue index in the freeze range, while the field keeps it for
    	// getFreezeJumpMode.
    	for(int i= FREEZE_CUE_RANGE_MIN; i <= FREEZE_CUE_RANGE_MAX; i++) {
        	super.setCueJumpMode(freezemode, i);
    	}
    }
    
    public void setFreezeReadPosition(float position) {
    	freezeReadPosition = position;
    }
    
    /** 
     *  \b Utility\n
     *  \li Select the large spectrum mode\n
     */
    public void setLargeSpectrumMode (LargeSpectrumMode mode)  {
    	spectrumMode = mode;
    }

    /**
     * Set the size of the little spectrum represented by the number of bars.
     */
    public void setLittleSpectrumSize(int spectrumBarCount){
        // Updates the native side before the cached count that getLittleSpectrumSize returns.
        JNISoundSystemInterface.setLittleSpectrumSize(deckIdentifier,spectrumBarCount);
        littleSpectrumSize = spectrumBarCount;
    }
    
    public void setPitchBendActive(boolean active) {
    	isPitchBendActive = active;
        // This native call takes the deck identifier as a byte.
        JNISoundSystemInterface.setPitchBendActive((byte)deckIdentifier, active);
    }
    
    public void setRepeatActive(boolean active) {
    	if (it == null) {
    		return;
    	}
        
        // Switching off only clears the loop flag; the loop bounds stay as they were.
        if(active) {
            setLoopIn(0);
            setLoopOut(getTotalNumberFrames()-SSLifeCycleManager.getNativeFramesPerBuffer());
        }
        
        setLoopActive(active);
    }
    
    public void setVinylMode(SoundSystemVinylMode mode) {
        // Passes the enum's int value, which getVinylMode maps back to the enum.
        JNISoundSystemInterface.setVinylMode(deckIdentifier, mode.getValue());
    }
}
