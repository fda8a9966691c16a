/*
 * Bridges Java views and the native spectrum renderers in both directions. Going out, each
 * renderer family has an initNew call that returns a byte id. The family's setters, update,
 * computation-complete and destroy calls take that id, so a renderer is created first, configured
 * and updated by id, and destroyed last. Coming in, native code calls the static dranera methods,
 * which forward to the single static listener or drop the event when none is set. The three cue
 * methods are direct pass-throughs to JNISoundSystemInterface and keep no state of their own.
 */
package com.belberio.android.sdk.soundsystem.library.ui;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;

/**
 * Java face of the native spectrum renderers, plus the entry point native code calls to report
 * dranera events.
 */
@SuppressWarnings("JniMissingFunction")
public class JNISpectrumInterface
{
    /**
     * A single static listener is shared by every dranera renderer, so setting a new one replaces
     * the old one.
     */
    private static DraneraSpectrumListener _draneraSpectrumListener = null;

    /**
     * Registration overwrites the static field with no add or remove bookkeeping; passing null
     * stops delivery, since every forwarding method below checks for null before calling.
     */
    public static void setDraneraSpectrumListener(DraneraSpectrumListener listener)
    {
        _draneraSpectrumListener = listener;
    }

    /**
     * Passes all three values through unchanged. Nothing here checks deckIndex or the mode codes,
     * so any range checks happen past JNISoundSystemInterface. The reset flag travels as an int,
     * not a boolean.
     */
    public static void setCueJumpMode(int deckIndex, int cueJumpMode, int isResetFFCueInJumpModeActivated)
    {
        JNISoundSystemInterface.setCueJumpMode(deckIndex, cueJumpMode, isResetFFCueInJumpModeActivated);
    }

    /**
     * Takes the same reset-flag argument as setCueJumpMode and, like it, forwards every value
     * unchanged.
     */
    public static void setCueMode(int deckIndex, int cueMode, int isResetFFCueInJumpModeActivated)
    {
        JNISoundSystemInterface.setCueMode(deckIndex, cueMode, isResetFFCueInJumpModeActivated);
    }

    /**
     * The cue position stays a double end to end, unlike the float seek ratios the renderers take.
     * Note the argument order: the position comes before the cue index.
     */
    public static void setCuePositionForCueIndex(int deckIndex, double cuePosition, int cueIndex)
    {
        JNISoundSystemInterface.setCuePositionForCueIndex(deckIndex, cuePosition, cueIndex);
    }

    /**
     * Native-to-Java callback for the master deck's dranera state. Events that arrive while no
     * listener is set are dropped, not queued, so a listener registered late can read the current
     * master through getCurrentDraneraSpectrumMasterDeckId rather than wait for the next event.
     */
    public static void onDraneraSpectrumMasterDeckTransitionStateChanged(int mastertrackIndex, int draneraTrackState)
    {
        if(_draneraSpectrumListener != null)
        {
            // No thread switching happens in this class, so the listener runs on whichever thread
            // native code used to make the call.
            _draneraSpectrumListener.onDraneraSpectrumMasterDeckTransitionStateChanged(mastertrackIndex, draneraTrackState);
        }
    }

    /**
     * The two second values are forwarded in the order native supplies them, beginPlugUntilSeconds
     * then endPlugSinceSeconds; swapping them here would invert the zone for every listener
     * without any error.
     */
    public static void onDraneraSpectrumMasterDeckTransitionZoneChanged(int mastertrackIndex, int beginPlugUntilSeconds, int endPlugSinceSeconds)
    {
        if(_draneraSpectrumListener != null)
        {
            _draneraSpectrumListener.onDraneraSpectrumMasterDeckTransitionZoneChanged(mastertrackIndex, beginPlugUntilSeconds, endPlugSinceSeconds);
        }
    }

    /**
     * Slave-deck counterpart of the master state callback, with the same rule of dropping the
     * event when no listener is set.
     */
    public static void onDraneraSpectrumSlaveDeckTransitionStateChanged(int slavetrackIndex, int draneraTrackState)
    {
        if(_draneraSpectrumListener != null)
        {
            _draneraSpectrumListener.onDraneraSpectrumSlaveDeckTransitionStateChanged(slavetrackIndex, draneraTrackState);
        }
    }

    /**
     * Same argument order as the master zone event; the listener receives them as
     * transitionUntilSeconds then transitionSinceSeconds.
     */
    public static void onDraneraSpectrumSlaveDeckTransitionZoneChanged(int slavetrackIndex, int transitionUntilSeconds, int transitionSinceSeconds)
    {
        if(_draneraSpectrumListener != null)
        {
            _draneraSpectrumListener.onDraneraSpectrumSlaveDeckTransitionZoneChanged(slavetrackIndex, transitionUntilSeconds, transitionSinceSeconds);
        }
    }

    /**
     * Both indices are passed on in the order native gives them, with no check here that they
     * differ.
     */
    public static void onDraneraSpectrumHierarchySwapped(int masterIndex, int slaveIndex)
    {
        if(_draneraSpectrumListener != null)
        {
            _draneraSpectrumListener.onDraneraSpectrumHierarchySwapped(masterIndex, slaveIndex);
        }
    }

    /**
     * Takes no renderer id, so it acts on the spectrum system as a whole rather than on one
     * renderer.
     */
    public static native void startSpectrumSystemNative();

    /**
     * Returns the deck index the given dranera renderer currently treats as master.
     */
    public static native int getCurrentDraneraSpectrumMasterDeckId(byte draneraSpectrumRendererId);

    /**
     * Returns a byte id that every other dranera call below takes, so at most 256 ids fit in it.
     */
    public static native byte initNewDraneraSpectrumRenderer(int width, int height, int nbData);
    /**
     * Nothing on the Java side records which ids are live, so after this call the id must not be
     * passed to any other dranera method.
     */
    public static native void destroyDraneraSpectrumRenderer(byte draneraSpectrumRendererId);
    /**
     * Takes only the id, so what it draws comes from values pushed earlier through the setters and
     * from native-side state.
     */
    public static native void updateDraneraSpectrumRenderer(byte draneraSpectrumRendererId);
    /**
     * The position is a float ratio, not seconds, unlike the int-second zones reported back
     * through the listener.
     */
    public static native void setDraneraSpectrumCurrentSeekRatio(byte draneraSpectrumRendererId, float seekRatio);
    /**
     * Boolean seeking state, kept separate from the position set by
     * setDraneraSpectrumCurrentSeekRatio.
     */
    public static native void setDraneraSpectrumSeeking(byte draneraSpectrumRendererId, boolean seekingStats);
    /**
     * Beat counts set how many beats the dranera view shows around cues, transition and player.
     */
    public static native void setDraneraSpectrumNbData(byte draneraSpectrumRendererId, int maxPixelWidth, int maxPixelHeight, int numberBeatBeforeFirstCue, int numberBeatAfterLastCue, int numberBeatForTransition, int numberBeatForVisualPlayer, int numberBeatBeforeMaxBeats);
    /**
     * Every color setter in this class takes red, green, blue and alpha as four separate floats,
     * so a color held as a packed int must be split into channels before the call.
     */
    public static native void setDraneraSpectrumBackgroundColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumSeekLineColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * The Left and Right groups each set four colors (high, medium and low frequency plus a
     * progress limit), so a full dranera palette takes these eight calls besides background and
     * seek line.
     */
    public static native void setDraneraSpectrumLeftHighFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumLeftMedFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumLeftLowFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumLeftProgressLimitColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumRightHighFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumRightMedFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumRightLowFreqColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDraneraSpectrumRightProgressLimitColor(byte draneraSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Despite the on prefix, this call and onDraneraSpectrumTransitionEnd go from Java to native,
     * the reverse of the static dranera methods above, which native calls; audioIndex is passed
     * through unchanged.
     */
    public static native void onDraneraSpectrumTransitionStarted(byte draneraSpectrumRendererId, int audioIndex);
    public static native void onDraneraSpectrumTransitionEnd(byte draneraSpectrumRendererId, int audioIndex);

    /************************************** NATIVE METHODS : VINYL RENDERER ********************************************************/
    public static native void setVinylSpectrumHighFreqColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Vinyl colors follow the same per-band pattern as the dranera setters, but with a single
     * high, medium and low set rather than a left and a right one.
     */
    public static native void setVinylSpectrumMedFreqColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setVinylSpectrumLowFreqColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setVinylSpectrumRollColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setVinylSpectrumBackgroundColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Unlike the other vinyl color setters, this one takes a cueIndex before the channels, so each
     * cue color is set by its own call.
     */
    public static native void setVinylSpectrumCueColorForIndex(byte vinylSpectrumRendererId, int cueIndex, float red, float green, float blue, float alpha);
    public static native void setVinylSpectrumLoopRectColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setVinylSpectrumLoopBorderColor(byte vinylSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * The init call already takes a deckIndex, so this lets a caller change the deck of an
     * existing vinyl renderer without destroying it.
     */
    public static native void setVinylDeckId(byte vinylSpectrumRendererId, int deckIndex);
    /**
     * vinylWidth is a short, so values above 32767 don't fit. The spectrum height arrives here as
     * an int, while initNewVinylRenderer takes the same quantity as a float.
     */
    public static native void setVinylNbData(byte vinylSpectrumRendererId, short vinylWidth, float innerLoopRectBorderRatio, float vinylDataToDisplayPercentOfTotalSound, float vinylSoundDurationForFullVinylAnimation, float vinylRollTranslationForOneSquareMilliMeterInPixels, int vinylSpectrumHeightInSquareMilliMeters);
    /**
     * Returns the byte id the other vinyl calls take. Its parameters mix square millimeters for
     * height with pixels for width, so callers convert from their own units first.
     */
    public static native byte initNewVinylRenderer(int deckIndex, float vinylSpectrumHeightInSquareMilliMeters, int currentDeckVinylSpectrumWidthInPixels,float vinylRollRatioWidth, float vinylRollRatioHeight,float innerLoopRectBorderRatio, float vinylRollWidthMultiplier);
    public static native void destroyVinylRenderer(byte vinylSpectrumRendererId);
    /**
     * Each renderer family has its own update call, and nothing on the Java side checks that an id
     * came from the matching init.
     */
    public static native void updateVinylRenderer(byte vinylSpectrumRendererId);

    /************************************** NATIVE METHODS : DUAL LITTLE SPECTRUM RENDERER ********************************************************/
    public static native byte initNewDualLittleSpectrumRenderer(int screenHeightInPixels, int topHeightPercentage, int dualSpectrumMaxDataInPixelWidth, int waveformDataResolution);
    public static native void destroyDualLittleSpectrumRenderer(byte dualLittleSpectrumRendererId);
    /**
     * Takes an audioIndex as well as the id, so one dual-little renderer holds a separate seek
     * ratio and seeking flag per track, with the Top and Bottom colors below styling the two.
     */
    public static native void setDualLittleCurrentSeekRatio(byte dualLittleSpectrumRendererId, int audioIndex, float seekRatio);
    public static native void setDualLittleSeeking(byte dualLittleSpectrumRendererId, int audioIndex, boolean seeking);
    public static native void setDualLittleSpectrumBackgroundColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Top and Bottom setters come in pairs, so changing one element for both tracks takes one call
     * per side.
     */
    public static native void setDualLittleSpectrumTopProgressLimitColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomProgressLimitColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopProgressBarOpacityColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomProgressBarOpacityColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopLoopRectColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomLoopRectColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopLoopBorderColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomLoopBorderColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopWaveFormColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomWaveFormColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopSeekLineColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomSeekLineColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopRemainingColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomRemainingColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumTopEndOfTrackColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLittleSpectrumBottomEndOfTrackColor(byte dualLittleSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * The only dual-little color setter with an extra index, passed before the channels, so cue
     * colors are set one index at a time.
     */
    public static native void setDualLittleSpectrumCueColorForIndex(byte dualLittleSpectrumRendererId, int audioIndex, float red, float green, float blue, float alpha);
    /**
     * maxPixelWidth is a short here, capping it at 32767, while the init call took its maximum
     * width as an int.
     */
    public static native void setDualLittleSpectrumNbData(byte dualLittleSpectrumRendererId, short maxPixelWidth);
    public static native void updateDualLittleSpectrumRenderer(byte dualLittleSpectrumRendererId);

    /************************************** NATIVE METHODS : ZOOMABLE SPECTRUM RENDERER ********************************************************/
    public static native byte initNewZoomableSpectrumRenderer(int screenHeightInPixels, float screenWidthFloatPixels, int swapBufferMaxDataInPixelWidth, float swapBufferDataResolution);
    public static native void destroyZoomableSpectrumRenderer(byte zoomableSpectrumRendererId);
    /**
     * Zoomable seek calls carry no audioIndex, unlike the dual renderers, so there is one seek
     * ratio and seeking flag per zoomable renderer.
     */
    public static native void setZoomableCurrentSeekRatio(byte zoomableSpectrumRendererId, float seekRatio);
    public static native void setZoomableSeeking(byte zoomableSpectrumRendererId, boolean seeking);
    public static native void setZoomableSpectrumHighFreqColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumMedFreqColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumLowFreqColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumRollColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumBackgroundColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumEndOfTrackColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumSleepPositionColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumBeatListColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumBeatListSequenceColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumReadPositionColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumCueColorForIndex(byte zoomableSpectrumRendererId, int audioIndex, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumLoopRectColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumLoopBorderColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumRemainingColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setZoomableSpectrumSeekLineColor(byte zoomableSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Takes an int, unlike the short used by the dual and large renderers' NbData calls.
     */
    public static native void setZoomableSpectrumNbData(byte zoomableSpectrumRendererId, int swapBufferRequiredSizeForSwapBufferCase);
    /**
     * The mode is a raw int with no Java-side check; getZoomableSpectrumMode returns an int the
     * caller can compare with what it set.
     */
    public static native void setZoomableSpectrumMode(byte zoomableSpectrumRendererId, int mode);

    public static native int getZoomableSpectrumMode(byte zoomableSpectrumRendererId);

    public static native void updateZoomableSpectrumRenderer(byte zoomableSpectrumRendererId);
    /**
     * Java-to-native notice that takes only the id; the dual-large equivalent also takes an
     * audioIndex.
     */
    public static native void onZoomableSpectrumComputationComplete(byte zoomableSpectrumRendererId);

    /************************************** NATIVE METHODS : DUAL LARGE SPECTRUM RENDERER ********************************************************/
    public static native byte initNewDualLargeSpectrumRenderer(int screenHeightFloatPixelsTopSpectrum, int screenTopSpectrumHeightPercentage, float screenHeightFloatPixelsTotal, int dualSpectrumMaxDataInPixelWidth, int waveformDataResolution);
    public static native void destroyDualLargeSpectrumRenderer(byte dualLargeSpectrumRendererId);
    /**
     * Seek ratio and seeking flag are kept per audioIndex, as with the dual-little renderer.
     */
    public static native void setDualLargeCurrentSeekRatio(byte dualLargeSpectrumRendererId, int audioIndex, float seekRatio);
    public static native void setDualLargeSeeking(byte dualLargeSpectrumRendererId, int audioIndex, boolean seeking);
    /**
     * These alphas apply to a whole spectrum, separately from the alpha channel in each color
     * setter.
     */
    public static native void setDualLargeTopSpectrumAlpha(byte dualLargeSpectrumRendererId, float alpha);
    public static native void setDualLargeBottomSpectrumAlpha(byte dualLargeSpectrumRendererId, float alpha);
    public static native void setDualLargeSpectrumBackgroundColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopLoopRectColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopLowFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopLoopBorderColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopProgressLimitColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopMedFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumTopHighFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomLoopRectColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomLowFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomLoopBorderColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomProgressLimitColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomMedFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBottomHighFreqColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumSleepPositionColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumRepereColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumRollColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumProgressBarColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumCueColorForIndex(byte dualLargeSpectrumRendererId, int audioIndex, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumSeekLineColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBeatListColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumBeatListSequenceColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setDualLargeSpectrumEndOfTrackColor(byte dualLargeSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * A short again, so widths above 32767 cannot be passed.
     */
    public static native void setDualLargeSpectrumNbData(byte dualLargeSpectrumRendererId, short maxPixelWidth);
    public static native void updateDualLargeSpectrumRenderer(byte dualLargeSpectrumRendererId);
    /**
     * Takes an audioIndex, so completion is reported one track at a time rather than once per
     * renderer.
     */
    public static native void onDualLargeSpectrumComputationComplete(byte dualLargeSpectrumRendererId, int audioIndex);

    /************************************** NATIVE METHODS : LARGE SPECTRUM RENDERER ********************************************************/
    public static native byte initNewLargeTimeSpectrumRenderer(int screenHeightInPixels, float screenSpectrumHeightInSquareMilliMeters, int spectrumActualWidthInPixels, float defaultZoomSizeValue);
    public static native void destroyLargeTimeSpectrumRenderer(byte largeTimeSpectrumRendererId);
    /**
     * Whole-spectrum alpha, independent of the alpha in each color; setFreezeTouchIndicatorAlpha
     * does the same for the freeze touch indicator only.
     */
    public static native void setLargeSpectrumAlpha(byte largeTimeSpectrumRendererId, float alpha);
    public static native void setFreezeTouchIndicatorAlpha(byte largeTimeSpectrumRendererId, float alpha);
    public static native void setLargeSpectrumBackgroundColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumLoopRectColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumLowFreqColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumLoopBorderColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumMedFreqColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumHighFreqColor(byte largeTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLargeSpectrumCueColorForIndex(byte largeTimeSpectrumRendererId, int audioIndex, float red, float green, float blue, float alpha);
    public static native void setLargeTimeSpectrumNbData(byte largeTimeSpectrumRendererId, short maxPixelWidth);
    /**
     * The mode is a raw int; LargeSpectrumMode in this package defines 1 for standard and 2 for
     * freeze, and its getValue returns those codes.
     */
    public static native void setLargeSpectrumMode(byte largeTimeSpectrumRendererId, int mode);

    /**
     * LargeSpectrumMode has no lookup from an int, so a caller maps this result back by comparing
     * it with getValue of each constant.
     */
    public static native int	getLargeSpectrumMode(byte largeTimeSpectrumRendererId);

    public static native void updateLargeTimeSpectrumRenderer(byte largeTimeSpectrumRendererId);
    /**
     * Like the zoomable call, this takes only the id, with no audioIndex.
     */
    public static native void onLargeSpectrumComputationComplete(byte largeTimeSpectrumRendererId);

    /************************************** NATIVE METHODS : LITTLE TIME SPECTRUM RENDERER ********************************************************/
    public static native byte initNewLittleTimeSpectrumRenderer(int screenSpectrumHeightInSquareMilliMeters, int spectrumActualWidthInPixels, int defaultZoomSizeValue);
    public static native void destroyLittleTimeSpectrumRenderer(byte littleTimeSpectrumRendererId);
    /**
     * One seek ratio per little renderer, since no audioIndex is passed.
     */
    public static native void setLittleCurrentSeekRatio(byte littleTimeSpectrumRendererId, float seekRatio);
    public static native void setLittleSeeking(byte littleTimeSpectrumRendererId, boolean seeking);
    public static native void setLittleSpectrumBackgroundColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumProgressBarColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumProgressLimitColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumCueColorForIndex(byte littleTimeSpectrumRendererId, int audioIndex, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumSeekLineColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumRemainingColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumEndOfTrackColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setLittleSpectrumWaveFormColor(byte littleTimeSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * Takes the data count as an int rather than the short several other NbData calls use.
     */
    public static native void setLittleTimeSpectrumNbData(byte littleTimeSpectrumRendererId, int littleDataCountInPixel);
    /**
     * Its id parameter is named for the large renderer even though it sits with the little-time
     * calls, so pass the id from initNewLargeTimeSpectrumRenderer.
     */
    public static native void setLargeTimeSpectrumDeckId(byte largeTimeSpectrumRendererId, int deckIndex);
    public static native void updateLittleTimeSpectrumRenderer(byte littleTimeSpectrumRendererId);

    /************************************** NATIVE METHODS : BPM EDIT SPECTRUM RENDERER ********************************************************/
    public static native byte initNewBpmEditSpectrumRenderer(int screenHeightInPixels, int spectrumActualWidthInPixels);
    public static native void destroyBpmEditSpectrumRenderer(byte bpmEditSpectrumRendererId);
    public static native void setBpmEditSpectrumBackgroundColor(byte bpmEditSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setBpmEditSpectrumLowFreqColor(byte bpmEditSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setBpmEditSpectrumMedFreqColor(byte bpmEditSpectrumRendererId, float red, float green, float blue, float alpha);
    public static native void setBpmEditSpectrumHighFreqColor(byte bpmEditSpectrumRendererId, float red, float green, float blue, float alpha);
    /**
     * wantedPixelSize is a short, so values above 32767 don't fit.
     */
    public static native void setBpmEditSpectrumNbData(byte bpmEditSpectrumRendererId, short wantedPixelSize);
    public static native void updateBpmEditSpectrumRenderer(byte bpmEditSpectrumRendererId);
    public static native void onBpmEditSpectrumComputationComplete(byte bpmEditSpectrumRendererId);
    /**
     * Init takes no deck, so each gesture call passes its own deckIndex; scaleFactor is forwarded
     * as given, with no clamping here.
     */
    public static native void onBpmEditSpectrumPinch(byte bpmEditSpectrumRendererId, float scaleFactor, int deckIndex);
    /**
     * Forwards the horizontal scroll distance unchanged, with the deckIndex passed on each call as
     * in the pinch handler.
     */
    public static native void onBpmEditSpectrumPan(byte bpmEditSpectrumRendererId, float scrolledDistanceXInPixels, int deckIndex);

    /**
     * The button handlers take only the id, unlike the gesture calls, so no deck index travels
     * with them.
     */
    public static native void	onBpmEditSpectrumDivisionButtonClick(byte bpmEditSpectrumRendererId);
    public static native void	onBpmEditSpectrumMultiplicationButtonClick(byte bpmEditSpectrumRendererId);

    /**
     * Both freeze calls take a large-renderer id. getFreezePosition returns a double while this
     * method takes its position as a float, so passing one to the other needs a cast.
     */
    public static native int		getIndexOfCueFreeze(byte largeTimeSpectrumRendererId, float position);
    public static native double 	getFreezePosition(byte largeTimeSpectrumRendererId);
}
