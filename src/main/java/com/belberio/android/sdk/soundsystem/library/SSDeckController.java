package com.belberio.android.sdk.soundsystem.library;

import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.event.SSAbsorbObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBeatGridObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSBlissObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSContinuousSynchronisationObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCueObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDeckPrecueingObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDoubleflipObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSDvTKFilterObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEchoObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSEqualizerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSFlangerObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGainObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGateObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadAudioItemObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSManualCorrectionObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSOverloopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPhaserObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSResonatorObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSReverseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRollObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSSchroderReverberationObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSScratchObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSSeekObserver;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCueJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCueMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemManualCorrectionError;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPitchMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemScratchMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemSeekMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Base controller for one deck: it keeps a separate observer list per event family, turns native
 * callbacks into observer notifications, and forwards getters and setters to the native sound
 * system using deckIdentifier.
 */
public abstract class SSDeckController {

    private int deckIdentifier = 0;
    /**
     * Native buffer that scratch angles are written into. Fetched in the constructor and fetched
     * again in setScratchStart. It stays null when the native side gives none, and setScratchAngle
     * then does nothing.
     */
    private ByteBuffer scratchSharedMemory = null;
    /**
     * Native buffer that the read position is read from. getReadPosition fetches it again on every
     * call, so the value stored here only reflects the latest fetch.
     */
    private ByteBuffer readPositionSharedMemory = null;
    /**
     * This list is final and is the only observer list guarded by synchronized. Its callbacks run
     * on the main thread, and an observer can remove itself by returning true.
     */
    private final List<SSAnalyseObserver> mAnalyseObservers = new ArrayList<>();
    protected SSInterfaceInterface it = null;

    /**
     * The main looper's thread. The analyse callbacks compare the current thread with it to decide
     * whether they must re-post themselves.
     */
    protected final Thread mUiThread;
    /**
     * Bound to the main looper, so every Runnable posted here runs on mUiThread.
     */
    protected final Handler mUiHandler;

    /**
     * deckId is stored before the shared-memory lookups at the end of the constructor, because
     * both lookups are keyed by deckIdentifier.
     */
    public SSDeckController(int deckId) {

        super();

        // Captured once. Both the thread check and the handler depend on the main looper already
        // existing when a deck is built.
        mUiThread = Looper.getMainLooper().getThread();
        mUiHandler = new Handler(Looper.getMainLooper());

        this.deckIdentifier = deckId;

        // The observer lists are declared at the bottom of the class and have no initializer. They
        // must be created here, before any add, remove or notify call.
        loadAudioItemObservers = new ArrayList<SSLoadAudioItemObserver>();
        playingStatusObservers = new ArrayList<SSPlayingStatusObserver>();
        loopObservers = new ArrayList<SSLoopObserver>();
        rollObservers = new ArrayList<SSRollObserver>();
        cueObservers = new ArrayList<SSCueObserver>();
        gainObservers = new ArrayList<SSGainObserver>();
        faderObservers = new ArrayList<SSFaderObserver>();
        deckPrecueingObservers = new ArrayList<SSDeckPrecueingObserver>();
        beatGridObservers = new ArrayList<SSBeatGridObserver>();
        crossfaderObservers = new ArrayList<SSCrossFaderObserver>();
        flangerObservers = new ArrayList<SSFlangerObserver>();
        phaserObservers = new ArrayList<SSPhaserObserver>();
        schroderReverberationObservers = new ArrayList<SSSchroderReverberationObserver>();
        absorbObservers = new ArrayList<SSAbsorbObserver>();
        dvTKFilterObservers = new ArrayList<SSDvTKFilterObserver>();
        cvTKFilterObservers = new ArrayList<SSCvTKFilterObserver>();
        resonatorObservers = new ArrayList<SSResonatorObserver>();
        blissObservers = new ArrayList<SSBlissObserver>();
        gateObservers = new ArrayList<SSGateObserver>();
        equalizerObservers = new ArrayList<SSEqualizerObserver>();
        echoObservers = new ArrayList<SSEchoObserver>();
        overloopObservers = new ArrayList<SSOverloopObserver>();
        reverseObservers = new ArrayList<SSReverseObserver>();
        doubleflipObservers = new ArrayList<SSDoubleflipObserver>();
        pitchObservers = new ArrayList<SSPitchObserver>();
        syncMatriceObserver = new ArrayList<SSContinuousSynchronisationObserver>();
        scratchObservers = new ArrayList<SSScratchObserver>();
        seekObservers = new ArrayList<SSSeekObserver>();
        manualCorrectionObservers = new ArrayList<SSManualCorrectionObserver>();
        // Fetched last because it needs deckIdentifier to be set. A null result is tolerated by
        // setScratchAngle and getReadPosition.
        scratchSharedMemory = JNISoundSystemInterface.getScratchSharedMemory(deckIdentifier);
        readPositionSharedMemory = JNISoundSystemInterface.getReadPositionSharedMemory(deckIdentifier);
    }

    /**
     * Add the SSAbsorbObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addAbsorbObserver(SSAbsorbObserver observer) {
        // Duplicate registrations are ignored, so an observer appears at most once and is notified
        // once per event.
        if (absorbObservers.contains(observer)) {
            return;
        }
        absorbObservers.add(observer);
    }

    /**
     * Add the SSBeatGridObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addBeatGridObserver(SSBeatGridObserver observer) {
        if (beatGridObservers.contains(observer)) {
            return;
        }
        beatGridObservers.add(observer);
    }

    /**
     * Add the SSBlissObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addBlissObserver(SSBlissObserver observer) {
        if (blissObservers.contains(observer)) {
            return;
        }
        blissObservers.add(observer);
    }

    /**
     * Add the SSContinuousSynchronisationObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addContinuousSynchronisationObserver(SSContinuousSynchronisationObserver observer) {
        // No duplicate check here, unlike the absorb, cue and effect lists. Adding the same
        // observer twice makes it receive every event twice.
        syncMatriceObserver.add(observer);
    }

    /**
     * Add the SSCrossFaderObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addCrossFaderObserver(SSCrossFaderObserver observer) {
        // Not de-duplicated. Registering the same observer twice means it must also be removed
        // twice, because remove deletes only one entry.
        crossfaderObservers.add(observer);
    }

    /**
     * Add the SSCueObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addCueObserver(SSCueObserver observer) {
        if (cueObservers.contains(observer)) {
            return;
        }
        cueObservers.add(observer);
    }

    /**
     * Add the SSCvTKFilterObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addCvTKFilterObserver(SSCvTKFilterObserver observer) {
        if (cvTKFilterObservers.contains(observer)) {
            return;
        }
        cvTKFilterObservers.add(observer);
    }

    /**
     * Add the SSDeckPrecueingObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addDeckPrecueingObserver(SSDeckPrecueingObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        deckPrecueingObservers.add(observer);
    }

    /**
     * Add the SSDoubleflipObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addDoubleflipObserver(SSDoubleflipObserver observer) {
        if (doubleflipObservers.contains(observer)) {
            return;
        }
        doubleflipObservers.add(observer);
    }

    /**
     * Add the SSDvTKFilterObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addDvTKFilterObserver(SSDvTKFilterObserver observer) {
        if (dvTKFilterObservers.contains(observer)) {
            return;
        }
        dvTKFilterObservers.add(observer);
    }

    /**
     * Add the SSEchoObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addEchoObserver(SSEchoObserver observer) {
        if (echoObservers.contains(observer)) {
            return;
        }
        echoObservers.add(observer);
    }

    /**
     * Add the SSEqualizerObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addEqualizerObserver(SSEqualizerObserver observer) {
        if (equalizerObservers.contains(observer)) {
            return;
        }
        equalizerObservers.add(observer);
    }

    /**
     * Add the SSFaderObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addFaderObserver(SSFaderObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        faderObservers.add(observer);
    }

    /**
     * Add the SSFlangerObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addFlangerObserver(SSFlangerObserver observer) {
        if (flangerObservers.contains(observer)) {
            return;
        }
        flangerObservers.add(observer);
    }

    /**
     * Add the SSGainObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addGainObserver(SSGainObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        gainObservers.add(observer);
    }

    /**
     * Add the SSGateObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addGateObserver(SSGateObserver observer) {
        if (gateObservers.contains(observer)) {
            return;
        }
        gateObservers.add(observer);
    }

    /**
     * Add the SSLoadAudioItemObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addLoadAudioItemObserver(SSLoadAudioItemObserver observer) {
        // Not de-duplicated. Each onTrack* event, and onTrackLoadFailed, reaches the observer once
        // per registration.
        loadAudioItemObservers.add(observer);
    }

    /**
     * Add the SSLoopObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addLoopObserver(SSLoopObserver observer) {
        if (loopObservers.contains(observer)) {
            return;
        }
        loopObservers.add(observer);
    }

    /**
     * Add the SSManualCorrectionObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addManualCorrectionObserver(SSManualCorrectionObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        manualCorrectionObservers.add(observer);
    }

    /**
     * Add the SSOverloopObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addOverloopObserver(SSOverloopObserver observer) {
        if (overloopObservers.contains(observer)) {
            return;
        }
        overloopObservers.add(observer);
    }

    /**
     * Add the SSPhaserObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addPhaserObserver(SSPhaserObserver observer) {
        if (phaserObservers.contains(observer)) {
            return;
        }
        phaserObservers.add(observer);
    }

    /**
     * Add the SSPitchObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addPitchObserver(SSPitchObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        pitchObservers.add(observer);
    }

    /**
     * Add the SSPlayingStatusObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addPlayingStatusObserver(SSPlayingStatusObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        playingStatusObservers.add(observer);
    }

    /**
     * Add the SSResonatorObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addResonatorObserver(SSResonatorObserver observer) {
        if (resonatorObservers.contains(observer)) {
            return;
        }
        resonatorObservers.add(observer);
    }

    /**
     * Add the SSReverseObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addReverseObserver(SSReverseObserver observer) {
        if (reverseObservers.contains(observer)) {
            return;
        }
        reverseObservers.add(observer);
    }

    /**
     * Add the SSRollObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addRollObserver(SSRollObserver observer) {
        if (rollObservers.contains(observer)) {
            return;
        }
        rollObservers.add(observer);
    }

    /**
     * Add the SSSchroderReverberationObserver observer, if not already added.<br>
     *
     * @param observer The observer.
     */
    public void addSchroderObserver(SSSchroderReverberationObserver observer) {
        if (schroderReverberationObservers.contains(observer)) {
            return;
        }
        schroderReverberationObservers.add(observer);
    }

    /**
     * Add the SSScratchObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addScratchObserver(SSScratchObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        scratchObservers.add(observer);
    }

    /**
     * Add the SSSeekObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addSeekObserver(SSSeekObserver observer) {
        // Not de-duplicated. A repeated add gives repeated notifications.
        seekObservers.add(observer);
    }

    /**
     * method used to cancel manual correction in case onManualAnalyzeCorrectorTapFailed occurs <br>
     * <br>
     * associated listener : manualCorrectionObservers
     */
    public void cancelManualAnalyzeCorrection() {
        // When it is null the request is dropped silently and no observer is told.
        if (it != null) {
            it.cancelManualAnalyzeCorrection(this);
        }
    }

    public float getAbsorbLHFreq() {
        return JNISoundSystemInterface.getAbsorbLHFreq(deckIdentifier);
    }

    /**
     * method used to get current bpm value
     */
    public float getBPM() {
        return JNISoundSystemInterface.getBPM(deckIdentifier);
    }

    /**
     * method used to get beat grid matrice <br>
     * <br>
     * associated listener : beatGridObservers
     */
    public int[] getBeatGridMatrice() {
        return JNISoundSystemInterface.getBeatGridMatrice(deckIdentifier);
    }

    /**
     * method used to get all beat positions <br>
     * <br>
     * associated listener : beatGridObservers
     */
    public float[] getBeatList() {
        return JNISoundSystemInterface.getBeatList(deckIdentifier);
    }

    /**
     * method used to get bliss frequency <br>
     * <br>
     * associated listener : blissObservers
     */
    public float getBlissFrequency() {
        return JNISoundSystemInterface.getBlissFrequency(deckIdentifier);
    }

    /**
     * method used to get bliss gain <br>
     * <br>
     * associated listener : blissObservers
     */
    public float getBlissGain() {
        return JNISoundSystemInterface.getBlissGain(deckIdentifier);
    }

    public float getBrakeInDuration() {
        return JNISoundSystemInterface.getBrakeInDuration(deckIdentifier);
    }

    /**
     * method used to get current pitch value slope duration for brake out process <br>
     * <br>
     * associated listener : playingStatusObservers
     */
    public float getBrakeOutDuration() {
        return JNISoundSystemInterface.getBrakeOutDuration(deckIdentifier);
    }

    /**
     * method used to get current braking speed value <br>
     * <br>
     * associated listener : playingStatusObservers
     */
    public float getBrakingSpeed() {
        return JNISoundSystemInterface.getBrakingSpeed(deckIdentifier);
    }

    /**
     * sdk internal use only, never call/use it !!!
     */
    public float getComputationProgressRatio() {
        return JNISoundSystemInterface.getComputationProgressRatio(deckIdentifier);
    }

    /**
     * Maps the native int to the enum. Any value other than STANDARD's, including unexpected ones,
     * is reported as BEATSCALE.
     */
    public SoundSystemCueJumpMode getCueJumpModeForCueIndex(int cueIndex) {

        // This default is always overwritten by the branch below.
        SoundSystemCueJumpMode mode = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD;

        int result = JNISoundSystemInterface.getCueJumpModeForCueIndex(deckIdentifier, cueIndex);

        if (result == SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD.getValue()) {
            mode = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD;
        } else {
            mode = SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE;
        }
        return mode;
    }

    /**
     * Only CUE's value maps to CUE. Every other native int falls back to HOTCUE.
     */
    public SoundSystemCueMode getCueModeForCueIndex(int cueIndex) {

        SoundSystemCueMode mode = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;

        int result = JNISoundSystemInterface.getCueModeForCueIndex(deckIdentifier, cueIndex);
        if (result == SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE.getValue()) {
            mode = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE;
        } else {
            mode = SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE;
        }
        return mode;
    }

    public double getCuePointForCueIndex(int cueIndex) {
        return JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, cueIndex);
    }

    /**
     * method used to get current beat index
     */
    public int getCurrentBeatGridIndex() {
        return JNISoundSystemInterface.getCurrentBeatGridIndex(deckIdentifier);
    }

    /**
     * method used to get current double flip beat index
     */
    public int getCurrentDoubleFlipIndex() {
        return JNISoundSystemInterface.getCurrentDoubleFlipIndex(deckIdentifier);
    }

    /**
     * method used to get cv tk filter optimize high pass frequency percentage <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public float getCvTKFilterHF() {
        return JNISoundSystemInterface.getCvTKFilterHF(deckIdentifier);
    }

    /**
     * method used to get cv tk filter optimize low pass frequency percentage <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public float getCvTKFilterLF() {
        return JNISoundSystemInterface.getCvTKFilterLF(deckIdentifier);
    }

    /**
     * method used to get cv tk filter optimize quality value <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public float getCvTKFilterQ() {
        return JNISoundSystemInterface.getCvTKFilterQ(deckIdentifier);
    }

    /**
     * method used to get current deck id
     */
    public int getDeckIdentifier() {
        return deckIdentifier;
    }

    /**
     * method used to get dv tk filter optimize high pass frequency percentage <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public float getDvTKFilterHF() {
        return JNISoundSystemInterface.getDvTKFilterHF(deckIdentifier);
    }

    /**
     * method used to get dv tk filter optimize low pass frequency percentage <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public float getDvTKFilterLF() {
        return JNISoundSystemInterface.getDvTKFilterLF(deckIdentifier);
    }

    /**
     * method used to get dv tk filter optimize quality value <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public float getDvTKFilterQ() {
        return JNISoundSystemInterface.getDvTKFilterQ(deckIdentifier);
    }

    /**
     * method used to get current echo dry/wet value <br>
     * <br>
     * associated listener : echoObservers
     */
    public float getEchoDryWet() {
        return JNISoundSystemInterface.getEchoDryWet(deckIdentifier);
    }

    /**
     * method used to get current echo gain value <br>
     * <br>
     * associated listener : echoObservers
     */
    public float getEchoGain() {
        return JNISoundSystemInterface.getEchoGain(deckIdentifier);
    }

    /**
     * method used to get current equalizer high value <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public float getEqHighGain() {
        return JNISoundSystemInterface.getEqHighGain(deckIdentifier);
    }

    /**
     * method used to get current equalizer low value <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public float getEqLowGain() {
        return JNISoundSystemInterface.getEqLowGain(deckIdentifier);
    }

    /**
     * method used to get current equalizer medium value
     * <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public float getEqMedGain() {
        return JNISoundSystemInterface.getEqMedGain(deckIdentifier);
    }

    /**
     * method used to get current fader value
     */
    public float getFader() {
        return JNISoundSystemInterface.getFader(deckIdentifier);
    }

    /**
     * method used to get current flanger delay value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public float getFlangerDelay() {
        return JNISoundSystemInterface.getFlangerDelay(deckIdentifier);
    }

    /**
     * method used to get current flanger depth value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public float getFlangerDepth() {
        return JNISoundSystemInterface.getFlangerDepth(deckIdentifier);
    }

    /**
     * method used to get current flanger dry/wet value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public float getFlangerDryWet() {
        return JNISoundSystemInterface.getFlangerDryWet(deckIdentifier);
    }

    /**
     * method used to get current flanger speed value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public float getFlangerSpeed() {
        return JNISoundSystemInterface.getFlangerSpeed(deckIdentifier);
    }

    /**
     * method used to get current gain value
     */
    public float getGain() {
        return JNISoundSystemInterface.getGain(deckIdentifier);
    }

    /**
     * method to get current fade in and out duration of gate value <br>
     * <br>
     * associated listener : gateObservers
     */
    public float getGateFadeDuration() {
        return JNISoundSystemInterface.getGateFadeDuration(deckIdentifier);
    }

    /**
     * method to get current cadency of gate value <br>
     * <br>
     * associated listener : gateObservers
     */
    public float getGateIntervalMux() {
        return JNISoundSystemInterface.getGateIntervalMux(deckIdentifier);
    }

    public float getInertiaFactor() {
        return JNISoundSystemInterface.getInertiaFactor(deckIdentifier);
    }

    public boolean getIsAbsorbActive() {
        return JNISoundSystemInterface.getIsAbsorbActive(deckIdentifier);
    }

    public boolean getIsAbsorbAutoSequenceActive() {
        return JNISoundSystemInterface.getIsAbsorbAutoSequenceActive(deckIdentifier);
    }

    public boolean getIsBeatGridActive() {
        return JNISoundSystemInterface.getIsBeatGridActive(deckIdentifier);
    }

    public boolean getIsBlissActive() {
        return JNISoundSystemInterface.getIsBlissActive(deckIdentifier);
    }

    /**
     * @return Returns TRUE if the deck is in brake in mode.
     */
    public boolean getIsBrakingIn() {
        return JNISoundSystemInterface.getIsBrakingIn(deckIdentifier);
    }

    /**
     * @return Returns TRUE if the deck is in brake out mode.
     */
    public boolean getIsBrakingOut() {
        return JNISoundSystemInterface.getIsBrakingOut(deckIdentifier);
    }

    /**
     * sdk internal use only, never call/use it !!!
     */
    public boolean getIsComputationComplete() {
        return JNISoundSystemInterface.getIsComputationComplete(deckIdentifier);
    }

    /**
     * method to know if continuous synchronisation is active
     */
    public boolean getIsContinuousSynchronisationActive() {
        return JNISoundSystemInterface.getIsContinuousSynchronisationActive(deckIdentifier);
    }

    public boolean getIsContinuousSynchronisationPosibleOnSlave() {
        return JNISoundSystemInterface.getIsContinuousSynchronisationPosibleOnSlave(getDeckIdentifier());
    }

    public boolean getIsCuePressForCueIndex(int cueIndex) {
        return JNISoundSystemInterface.getIsCuePressForCueIndex(deckIdentifier, cueIndex);
    }

    /**
     * method used to know if cv tk filter is active <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public boolean getIsCvTKFilterActive() {
        return JNISoundSystemInterface.getIsCvTKFilterActive(deckIdentifier);
    }

    /**
     * method used to know if double flip mode is active <br>
     * <br>
     * associated listener : doubleflipObservers
     */
    public boolean getIsDoubleFlipActive() {
        return JNISoundSystemInterface.getIsDoubleFlipActive(deckIdentifier);
    }

    /**
     * method used to know if dv tk filter is active <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public boolean getIsDvTKFilterActive() {
        return JNISoundSystemInterface.getIsDvTKFilterActive(deckIdentifier);
    }

    /**
     * method used to know if echo mode is active <br>
     * <br>
     * associated listener : echoObservers
     */
    public boolean getIsEchoActive() {
        return JNISoundSystemInterface.getEchoActive(deckIdentifier);
    }

    /**
     * method used to know if echoOut mode is active <br>
     * <br>
     * associated listener : echoObservers
     */
    public boolean getIsEchoOutActive() {
        return JNISoundSystemInterface.getEchoOutActive(deckIdentifier);
    }

    /**
     * method used to know if flanger mode is active <br>
     * <br>
     * associated listener : flangerObservers
     */
    public boolean getIsFlangerActive() {
        return JNISoundSystemInterface.getIsFlangerActive(deckIdentifier);
    }

    /**
     * method used to know if gate mode is active <br>
     * <br>
     * associated listener : gateObservers
     */
    public boolean getIsGateActive() {
        return JNISoundSystemInterface.getIsGateActive(deckIdentifier);
    }

    public boolean getIsLoaded() {
        return JNISoundSystemInterface.getIsLoaded(deckIdentifier);
    }

    public boolean getIsLoopActive() {
        return JNISoundSystemInterface.getIsLoopActive(deckIdentifier);
    }

    public boolean getIsOverloopActive() {
        return JNISoundSystemInterface.getIsOverloopActive(deckIdentifier);
    }

    public boolean getIsPhaserActive() {
        return JNISoundSystemInterface.getIsPhaserActive(deckIdentifier);
    }

    public boolean getIsPlaying() {
        return JNISoundSystemInterface.getIsPlaying(deckIdentifier);
    }

    public boolean getIsPrecueing() {
        return JNISoundSystemInterface.getIsPrecueing(deckIdentifier);
    }

    public boolean getIsResonatorActive() {
        return JNISoundSystemInterface.getIsResonatorActive(deckIdentifier);
    }

    public boolean getIsReverseActive() {
        return JNISoundSystemInterface.getIsReverseActive(deckIdentifier);
    }

    public boolean getIsRollActive() {
        return JNISoundSystemInterface.getIsRollActive(deckIdentifier);
    }

    public boolean getIsSchroderReverberationActive() {
        return JNISoundSystemInterface.getIsSchroderReverberationActive(deckIdentifier);
    }

    public boolean getIsScratchActive() {
        return JNISoundSystemInterface.getIsScratchActive(deckIdentifier);
    }

    public boolean getIsSleepComputing() {
        return JNISoundSystemInterface.getIsSleepComputing(deckIdentifier);
    }

    public SSInterfaceInterface getIt() {
        return it;
    }

    public double getLoopIn() {
        return JNISoundSystemInterface.getLoopIn(deckIdentifier);
    }

    /**
     * Only STANDARD's value is recognised. Every other native int, including unknown ones, becomes
     * WAITSCALEBPM.
     */
    public SoundSystemLoopJumpMode getLoopJumpMode() {

        SoundSystemLoopJumpMode mode = SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM;

        int result = JNISoundSystemInterface.getLoopJumpMode(deckIdentifier);
        if (result == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD.getValue()) {
            mode = SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD;
        }
        return mode;
    }

    public double getLoopOut() {
        return JNISoundSystemInterface.getLoopOut(deckIdentifier);
    }

    public int getManualAnalyzeCorrectionTappedStep() {
        return JNISoundSystemInterface.getManualAnalyzeCorrectionTappedStep(deckIdentifier);
    }

    public float getOverloopGain() {
        return JNISoundSystemInterface.getOverloopGain(deckIdentifier);
    }

    public int getOverloopNumberOfBeat() {
        return JNISoundSystemInterface.getOverloopNumberOfBeat(deckIdentifier);
    }

    public float getPhaserDryWet() {
        return JNISoundSystemInterface.getPhaserDryWet(deckIdentifier);
    }

    public float getPhaserFrequency() {
        return JNISoundSystemInterface.getPhaserFrequency(deckIdentifier);
    }

    public float getPitch() {
        return JNISoundSystemInterface.getPitch(deckIdentifier);
    }

    /**
     * Only NORMAL's value is recognised. Any other native int is reported as SOLA.
     */
    public SoundSystemPitchMode getPitchMode() {

        SoundSystemPitchMode mode = SoundSystemPitchMode.SOUND_SYSTEM_MODE_SOLA;

        int result = JNISoundSystemInterface.getPitchMode(deckIdentifier);
        if (result == SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL.getValue()) {
            mode = SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL;
        }
        return mode;
    }

    public double getProjectionReadPosition() {
        return JNISoundSystemInterface.getProjectionReadPosition(deckIdentifier);
    }

    public float getQuickStartFactor() {
        return JNISoundSystemInterface.getQuickStartFactor(deckIdentifier);
    }

    /**
     * The buffer is fetched again before every read, so a buffer replaced on the native side is
     * picked up. If none is available the method returns 0 rather than reading through null.
     */
    public double getReadPosition() {
        readPositionSharedMemory = JNISoundSystemInterface.getReadPositionSharedMemory(deckIdentifier);
        if (readPositionSharedMemory == null) {
            return 0;
        }
        return JNISoundSystemInterface.getReadPositionIntoMemory(readPositionSharedMemory);
    }

    /**
     * method used to get cv tk filter high pass frequency <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public float getRealCvTKFilterHF() {
        return JNISoundSystemInterface.getRealCvTKFilterHF(deckIdentifier);
    }

    /**
     * method used to get cv tk filter low pass frequency <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public float getRealCvTKFilterLF() {
        return JNISoundSystemInterface.getRealCvTKFilterLF(deckIdentifier);
    }

    /**
     * method used to get dv tk filter high pass frequency <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public float getRealDvTKFilterHF() {
        return JNISoundSystemInterface.getRealDvTKFilterHF(deckIdentifier);
    }

    /**
     * method used to get dv tk filter low pass frequency <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public float getRealDvTKFilterLF() {
        return JNISoundSystemInterface.getRealDvTKFilterLF(deckIdentifier);
    }

    /**
     * method used to get current resonator delay value in milliseconds <br>
     * <br>
     * associated listener : resonatorObservers
     */
    public float getResonatorDelayMS() {
        return JNISoundSystemInterface.getResonatorDelayMS(deckIdentifier);
    }

    /**
     * method used to get current resonator dry/wet value <br>
     * <br>
     * associated listener : resonatorObservers
     */
    public float getResonatorDryWet() {
        return JNISoundSystemInterface.getResonatorDryWet(deckIdentifier);
    }

    public double getRollIn() {
        return JNISoundSystemInterface.getRollIn(deckIdentifier);
    }

    public double getRollOut() {
        return JNISoundSystemInterface.getRollOut(deckIdentifier);
    }

    public float getSampleRate() {
        return JNISoundSystemInterface.getSampleRate(deckIdentifier);
    }

    public float getSchroderReverberationDryWet() {
        return JNISoundSystemInterface.getSchroderReverberationDryWet(deckIdentifier);
    }

    public float getSchroderReverberationRVT() {
        return JNISoundSystemInterface.getSchroderReverberationRVT(deckIdentifier);
    }

    /**
     * Only STANDARD's value is recognised. Any other native int is reported as SLEEP.
     */
    public SoundSystemScratchMode getScratchMode() {

        SoundSystemScratchMode mode = SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP;

        int result = JNISoundSystemInterface.getScratchMode(deckIdentifier);
        if (result == SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD.getValue()) {
            mode = SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD;
        }
        return mode;
    }

    public float getScratchSmoothnessFactor() {
        return JNISoundSystemInterface.getScratchSmoothnessFactor(deckIdentifier);
    }

    /**
     * Only STANDARD's value is recognised. Any other native int is reported as BEATSCALED.
     */
    public SoundSystemSeekMode getSeekMode() {

        SoundSystemSeekMode mode = SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED;

        int result = JNISoundSystemInterface.getSeekMode(deckIdentifier);
        if (result == SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD.getValue()) {
            mode = SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD;
        }
        return mode;
    }

    public double getSleepReadPosition() {
        return JNISoundSystemInterface.getSleepReadPosition(deckIdentifier);
    }

    public int getTotalNumberFrames() {
        return JNISoundSystemInterface.getTotalNumberFrames(deckIdentifier);
    }

    public float getVinylAngle() {
        return JNISoundSystemInterface.getVinylAngle(deckIdentifier);
    }

    /**
     * method used to get current computing tempo position vu meter value of channel 1 <br>
     * <br>
     * associated listener : analyse listeners
     */
    public float getVuMeterChannel1SecondValue() {
        return JNISoundSystemInterface.getVuMeterChannel1SecondValue(deckIdentifier);
    }

    /**
     * method used to get current computing read position vu meter value of channel 1
     * <br>
     * <br>
     * associated listener : analyse listeners
     */
    public float getVuMeterChannel1Value() {
        return JNISoundSystemInterface.getVuMeterChannel1Value(deckIdentifier);
    }

    /**
     * method used to get current computing tempo position vu meter value of channel 2 <br>
     * <br>
     * associated listener : analyse listeners
     */
    public float getVuMeterChannel2SecondValue() {
        return JNISoundSystemInterface.getVuMeterChannel2SecondValue(deckIdentifier);
    }

    /**
     * method used to get current computing read position vu meter value of channel 2
     * <br>
     * <br>
     * associated listener : analyse listeners
     */
    public float getVuMeterChannel2Value() {
        return JNISoundSystemInterface.getVuMeterChannel2Value(deckIdentifier);
    }

    /**
     * method used to load a recorded file
     */
    public void loadAndroidRecordFile(SSLoadAudioItem audioItem) {
        // When it is null nothing is loaded and no load observer is called.
        if (it != null) {
            it.loadRecordFile(audioItem, this);
        }
    }

    /**
     * method used to load a file
     *
     * @param audioItem   : item to load
     * @param preloadData : precalculated analyze data (bpm / sync / grid) sent to the sdk
     */
    public void loadFile(SSLoadAudioItem audioItem, SoundSystemPreloadData preloadData) {
        // When it is null the load request and preloadData are both ignored.
        if (it != null) {
            it.loadFile(audioItem, this, preloadData);
        }
    }

    /**
     * Method used to tap for grid manual correction <br>
     * <br>
     * associated listener : manualCorrectionObservers
     */
    public void manualAnalyzeCorrectionTapped() {
        // When it is null the tap is dropped silently.
        if (it != null) {
            it.manualAnalyzeCorrectionTapped(this);
        }
    }

    /**
     * On event onAbsorbActiveChanged.
     *
     * @param absorbActive is the mode active ?
     */
    public void onAbsorbActiveChanged(boolean absorbActive) {
        // The size is read once before the loop. The loop walks the list by index without copying
        // it and without a lock, so it expects adds and removes to happen on the same thread as
        // the notification.
        int listenerCount = absorbObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSAbsorbObserver listener = absorbObservers.get(i);
            listener.onAbsorbActiveChanged(absorbActive, this);
        }
    }

    /**
     * On event onAbsorbAutoSequenceActiveChanged.
     *
     * @param absorbAutoSequenceActive is the mode active ?
     */
    public void onAbsorbAutoSequenceActiveChanged(boolean absorbAutoSequenceActive) {
        int listenerCount = absorbObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSAbsorbObserver listener = absorbObservers.get(i);
            listener.onAbsorbAutoSequenceActiveChanged(absorbAutoSequenceActive, this);
        }
    }

    /**
     * On event onAbsorbLHFreqChanged.
     *
     * @param absorbLHFreq Absorb frequency.
     */
    public void onAbsorbLHFreqChanged(float absorbLHFreq) {
        int listenerCount = absorbObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSAbsorbObserver listener = absorbObservers.get(i);
            listener.onAbsorbLHFreqChanged(absorbLHFreq, this);
        }
    }

    /**
     * Used internally !!!
     */
    public void onAllDataExtracted() {
        // The observers must run on the main thread. From any other thread the same call is posted
        // to the main looper and this invocation returns at once, so the notification happens
        // later and asynchronously.
        if (Thread.currentThread() != mUiThread) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAllDataExtracted();
                }
            });
            return;
        }
        // The lock guards against addAnalyseObserver and removeAnalyseObserver running
        // concurrently. The ListIterator lets an observer that returns true be removed during the
        // walk without a ConcurrentModificationException.
        synchronized (mAnalyseObservers) {
            for (ListIterator<SSAnalyseObserver> it = mAnalyseObservers.listIterator(); it.hasNext(); )
                if (it.next().onAllDataExtracted(this))
                    it.remove();
        }
    }

    /**
     * On event onBeatGridMatriceDidChanged.
     *
     * @param matrice Current grid beat.
     */
    public void onBeatGridMatriceDidChanged(int[] matrice) {
        int listenerCount = beatGridObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSBeatGridObserver listener = beatGridObservers.get(i);
            listener.onBeatGridMatriceDidChanged(matrice, this);
        }
    }

    /**
     * On event onBeatGridStatusDidChanged.
     *
     * @param gridEnabled is activated ?
     */
    public void onBeatGridStatusDidChanged(boolean gridEnabled) {
        int listenerCount = beatGridObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSBeatGridObserver listener = beatGridObservers.get(i);
            listener.onBeatGridStatusDidChanged(gridEnabled, this);
        }
    }

    /**
     * On event onBlissActiveChanged
     *
     * @param blissActive is the mode active ?
     */
    public void onBlissActiveChanged(boolean blissActive) {
        int listenerCount = blissObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSBlissObserver listener = blissObservers.get(i);
            listener.onBlissActiveChanged(blissActive, this);
        }
    }

    /**
     * On event onBlissFrequencyChanged
     *
     * @param blissFreq Bliss freq.
     */
    public void onBlissFrequencyChanged(float blissFreq) {
        int listenerCount = blissObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSBlissObserver listener = blissObservers.get(i);
            listener.onBlissFrequencyChanged(blissFreq, this);
        }
    }

    /**
     * On event onBlissGainChanged
     *
     * @param blissGain Bliss gain.
     */
    public void onBlissGainChanged(float blissGain) {
        int listenerCount = blissObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSBlissObserver listener = blissObservers.get(i);
            listener.onBlissGainChanged(blissGain, this);
        }
    }

    /**
     * On event onBrakeInActiveChanged.
     *
     * @param brakeInActive is the brake in running?
     */
    public void onBrakeInActiveChanged(boolean brakeInActive) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onBrakeInActiveChanged(brakeInActive, this);
        }
    }

    /**
     * On event onBrakeInDurationChanged.
     *
     * @param duration Duration of the brake.
     */
    public void onBrakeInDurationChanged(float duration) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onBrakeInDurationChanged(duration, this);
        }
    }

    /**
     * On event onBrakeOutActiveChanged.
     *
     * @param brakeOutActive is the brake out running?
     */
    public void onBrakeOutActiveChanged(boolean brakeOutActive) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onBrakeOutActiveChanged(brakeOutActive, this);
        }
    }

    /**
     * On event onBrakeOutDurationChanged.
     *
     * @param duration Duration of the brake.
     */
    public void onBrakeOutDurationChanged(float duration) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onBrakeOutDurationChanged(duration, this);
        }
    }

    /**
     * Used internally !!!
     */
    public void onComputationCompleted(final float bpm, final float[] beat) {
        // Same re-posting as in onAllDataExtracted. bpm and beat are final so that the Runnable
        // can capture them, and the array is passed by reference, not copied.
        if (Thread.currentThread() != mUiThread) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onComputationCompleted(bpm, beat);
                }
            });
            return;
        }
        // An observer that returns true from onComputationComplete is removed, so it sees no later
        // analyse events.
        synchronized (mAnalyseObservers) {
            for (ListIterator<SSAnalyseObserver> it = mAnalyseObservers.listIterator(); it.hasNext(); )
                if (it.next().onComputationComplete(bpm, beat, this))
                    it.remove();
        }
    }

    /**
     * Used internally !!!
     */
    public void onComputationStarted() {
        // Same main-thread hop as the other analyse callbacks. Events arriving from one background
        // thread keep their order because the handler runs posted Runnables first in, first out.
        if (Thread.currentThread() != mUiThread) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onComputationStarted();
                }
            });
            return;
        }
        // An observer that returns true is removed right after receiving this event.
        synchronized (mAnalyseObservers) {
            for (ListIterator<SSAnalyseObserver> it = mAnalyseObservers.listIterator(); it.hasNext(); )
                if (it.next().onComputationStarted(this))
                    it.remove();
        }
    }

    /**
     * On event onContinuousSynchronisationMatriceChanged.
     *
     * @param changedDeckMatrice changed matrice
     */
    public void onContinuousSynchronisationMatriceChanged(boolean[] changedDeckMatrice) {
        int listenerCount = syncMatriceObserver.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSContinuousSynchronisationObserver listener = syncMatriceObserver.get(i);
            listener.onContinuousSynchronisationMatriceChanged(changedDeckMatrice, this);
        }
    }

    /**
     * On event onCueJumpModeChanged.
     *
     * @param cueJumpMode Cue jump mode value.
     */
    public void onCueJumpModeChanged(int cueJumpMode) {
        int listenerCount = cueObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCueObserver listener = cueObservers.get(i);
            listener.onCueJumpModeChanged(cueJumpMode, this);
        }
    }

    /**
     * On event onCueModeChanged.
     *
     * @param cueMode Cue mode value.
     */
    public void onCueModeChanged(int cueMode) {
        int listenerCount = cueObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCueObserver listener = cueObservers.get(i);
            listener.onCueModeChanged(cueMode, this);
        }
    }

    /**
     * On event onCuePointForCueIndexChanged.
     *
     * @param index Cue index.
     */
    public void onCuePointForCueIndexChanged(int index) {
        int listenerCount = cueObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCueObserver listener = cueObservers.get(i);
            listener.onCuePointForCueIndexChanged(index, this);
        }
    }

    /**
     * On event onCuePressChanged.
     *
     * @param cuePressIndex Cue index.
     */
    public void onCuePressChanged(int cuePressIndex) {
        int listenerCount = cueObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCueObserver listener = cueObservers.get(i);
            listener.onCuePressChanged(cuePressIndex, this);
        }
    }

    /**
     * On event onCvTKFilterActiveChanged
     *
     * @param cvTKFilterActive is the mode active ?
     */
    public void onCvTKFilterActiveChanged(boolean cvTKFilterActive) {
        int listenerCount = cvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCvTKFilterObserver listener = cvTKFilterObservers.get(i);
            listener.onCvTKFilterActiveChanged(cvTKFilterActive, this);
        }
    }

    /**
     * On event onCvTKFilterQChanged
     *
     * @param cvTKFilterQ Cv filter q
     */
    public void onCvTKFilterQChanged(float cvTKFilterQ) {
        int listenerCount = cvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCvTKFilterObserver listener = cvTKFilterObservers.get(i);
            listener.onCvTKFilterQChanged(cvTKFilterQ, this);
        }
    }

    /**
     * On event onCvTKFilterXandYChanged
     */
    public void onCvTKFilterXandYChanged() {
        int listenerCount = cvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSCvTKFilterObserver listener = cvTKFilterObservers.get(i);
            listener.onCvTKFilterXandYChanged(this);
        }
    }

    /**
     * On event onDeckPrecueingActiveChanged.
     *
     * @param deckPrecueingActive is the mode active ?
     */
    public void onDeckPrecueingActiveChanged(boolean deckPrecueingActive) {
        int listenerCount = deckPrecueingObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSDeckPrecueingObserver listener = deckPrecueingObservers.get(i);
            listener.onDeckPrecueingActiveChanged(deckPrecueingActive, this);
        }
    }

    /**
     * On event onDoubleflipActiveChanged
     *
     * @param doubleflip Activate or not doubleflip mode
     */
    public void onDoubleflipActiveChanged(boolean doubleflip) {
        int listenerCount = doubleflipObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSDoubleflipObserver listener = doubleflipObservers.get(i);
            listener.onDoubleflipActiveChanged(doubleflip, this);
        }
    }

    /**
     * On event onDvTKFilterActiveChanged
     *
     * @param dvTKFilterActive Active or not dv tk filter
     */
    public void onDvTKFilterActiveChanged(boolean dvTKFilterActive) {
        int listenerCount = dvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSDvTKFilterObserver listener = dvTKFilterObservers.get(i);
            listener.onDvTKFilterActiveChanged(dvTKFilterActive, this);
        }
    }

    /**
     * On event onDvTKFilterQChanged
     *
     * @param dvTKFilterQ Dv filter q
     */
    public void onDvTKFilterQChanged(float dvTKFilterQ) {
        int listenerCount = dvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSDvTKFilterObserver listener = dvTKFilterObservers.get(i);
            listener.onDvTKFilterQChanged(dvTKFilterQ, this);
        }
    }

    /**
     * On event onDvTKFilterXandYChanged
     */
    public void onDvTKFilterXandYChanged() {
        int listenerCount = dvTKFilterObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSDvTKFilterObserver listener = dvTKFilterObservers.get(i);
            listener.onDvTKFilterXandYChanged(this);
        }
    }

    /**
     * On event onEchoActiveChanged
     *
     * @param echoActive is the mode active ?
     */
    public void onEchoActiveChanged(boolean echoActive) {
        int listenerCount = echoObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEchoObserver listener = echoObservers.get(i);
            listener.onEchoActiveChanged(echoActive, this);
        }
    }

    /**
     * On event onEchoDryWetChanged
     *
     * @param echoDryWet Echo dry / wet
     */
    public void onEchoDryWetChanged(float echoDryWet) {
        int listenerCount = echoObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEchoObserver listener = echoObservers.get(i);
            listener.onEchoDryWetChanged(echoDryWet, this);
        }
    }

    /**
     * On event onEchoGainChanged
     *
     * @param echoGain Echo gain
     */
    public void onEchoGainChanged(float echoGain) {
        int listenerCount = echoObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEchoObserver listener = echoObservers.get(i);
            listener.onEchoGainChanged(echoGain, this);
        }
    }

    /**
     * On event onEchoOutActiveChanged
     *
     * @param echoOutActive Echo out active.
     */
    public void onEchoOutActiveChanged(boolean echoOutActive) {
        int listenerCount = echoObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEchoObserver listener = echoObservers.get(i);
            listener.onEchoOutActiveChanged(echoOutActive, this);
        }
    }

    /**
     * On event onEndOfMusic.
     */
    public void onEndOfMusic() {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onEndOfMusic(this);
        }
    }

    /**
     * On event onEqHighGainChanged
     *
     * @param eqHighGain High equalizer gain
     */
    public void onEqHighGainChanged(float eqHighGain) {
        int listenerCount = equalizerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEqualizerObserver listener = equalizerObservers.get(i);
            listener.onEqHighGainChanged(eqHighGain, this);
        }
    }

    /**
     * On event onEqLowGainChanged
     *
     * @param eqLowGain Low equalizer gain
     */
    public void onEqLowGainChanged(float eqLowGain) {
        int listenerCount = equalizerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEqualizerObserver listener = equalizerObservers.get(i);
            listener.onEqLowGainChanged(eqLowGain, this);
        }
    }

    /**
     * On event onEqMedGainChanged
     *
     * @param eqMedGain Medium equalizer gain
     */
    public void onEqMedGainChanged(float eqMedGain) {
        int listenerCount = equalizerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSEqualizerObserver listener = equalizerObservers.get(i);
            listener.onEqMedGainChanged(eqMedGain, this);
        }
    }

    /**
     * On event onFaderChanged
     *
     * @param fader Deck's fader value.
     */
    public void onFaderChanged(float fader) {
        int listenerCount = faderObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFaderObserver listener = faderObservers.get(i);
            listener.onFaderChanged(fader, this);
        }
    }

    /**
     * On event onFlangerActiveChanged
     *
     * @param flangerActive is the mode active ?
     */
    public void onFlangerActiveChanged(boolean flangerActive) {
        int listenerCount = flangerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFlangerObserver listener = flangerObservers.get(i);
            listener.onFlangerActiveChanged(flangerActive, this);
        }
    }

    /**
     * On event onFlangerDelayChanged
     *
     * @param flangerDelay Flanger delay
     */
    public void onFlangerDelayChanged(float flangerDelay) {
        int listenerCount = flangerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFlangerObserver listener = flangerObservers.get(i);
            listener.onFlangerDelayChanged(flangerDelay, this);
        }
    }

    /**
     * On event onFlangerDepthChanged
     *
     * @param flangerDepth Flanger depth
     */
    public void onFlangerDepthChanged(float flangerDepth) {
        int listenerCount = flangerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFlangerObserver listener = flangerObservers.get(i);
            listener.onFlangerDepthChanged(flangerDepth, this);
        }
    }

    /**
     * On event onFlangerDryWetChanged
     *
     * @param flangerDryWet Flanger dry/wet
     */
    public void onFlangerDryWetChanged(float flangerDryWet) {
        int listenerCount = flangerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFlangerObserver listener = flangerObservers.get(i);
            listener.onFlangerDryWetChanged(flangerDryWet, this);
        }
    }

    /**
     * On event onFlangerSpeedChanged
     *
     * @param flangerSpeed Flanger speed
     */
    public void onFlangerSpeedChanged(float flangerSpeed) {
        int listenerCount = flangerObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSFlangerObserver listener = flangerObservers.get(i);
            listener.onFlangerSpeedChanged(flangerSpeed, this);
        }
    }

    /**
     * On event onGainChanged.
     *
     * @param gain Deck's gain value.
     */
    public void onGainChanged(float gain) {
        int listenerCount = gainObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSGainObserver listener = gainObservers.get(i);
            listener.onGainChanged(gain, this);
        }
    }

    /**
     * On event onGateActiveChanged
     *
     * @param gateActive is the mode active ?
     */
    public void onGateActiveChanged(boolean gateActive) {
        int listenerCount = gateObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSGateObserver listener = gateObservers.get(i);
            listener.onGateActiveChanged(gateActive, this);
        }
    }

    /**
     * On event onGateFadeDurationChanged
     *
     * @param fadeDuration Gate fade duration.
     */
    public void onGateFadeDurationChanged(float fadeDuration) {
        int listenerCount = gateObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSGateObserver listener = gateObservers.get(i);
            listener.onGateFadeDurationChanged(fadeDuration, this);
        }

    }

    /**
     * On event onGateIntervalMuxChanged
     *
     * @param gateIntervalMux Gate interval Mux.
     */
    public void onGateIntervalMuxChanged(float gateIntervalMux) {
        int listenerCount = gateObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSGateObserver listener = gateObservers.get(i);
            listener.onGateIntervalMuxChanged(gateIntervalMux, this);
        }
    }

    /**
     * On event onInertiaFactorChanged.
     *
     * @param inertiaFactor Inertia factor.
     */
    public void onInertiaFactorChanged(float inertiaFactor) {
        int listenerCount = scratchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSScratchObserver listener = scratchObservers.get(i);
            listener.onInertiaFactorChanged(inertiaFactor, this);
        }
    }

    /**
     * On event onLoopActiveChanged
     *
     * @param loopActive is the mode active ?
     */
    public void onLoopActiveChanged(boolean loopActive) {
        int listenerCount = loopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoopObserver listener = loopObservers.get(i);
            listener.onLoopActiveChanged(loopActive, this);
        }
    }

    /**
     * On event onLoopInChanged.
     *
     * @param loopIn Start of the loop.
     */
    public void onLoopInChanged(double loopIn) {
        int listenerCount = loopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoopObserver listener = loopObservers.get(i);
            listener.onLoopInChanged(loopIn, this);
        }
    }

    /**
     * On event onLoopJumpModeChanged.
     *
     * @param loopJumpMode Loop jump mode.
     */
    public void onLoopJumpModeChanged(int loopJumpMode) {
        int listenerCount = loopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoopObserver listener = loopObservers.get(i);
            listener.onLoopJumpModeChanged(loopJumpMode, this);
        }
    }

    /**
     * On event onLoopOutChanged.
     *
     * @param loopOut End of the loop
     */
    public void onLoopOutChanged(double loopOut) {
        int listenerCount = loopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoopObserver listener = loopObservers.get(i);
            listener.onLoopOutChanged(loopOut, this);
        }
    }

    /**
     * Forwards a division button click of the manual grid correction to the sound system.
     */
    public void onManualAnalyzeCorrectionDivisionButtonClick() {
        JNISoundSystemInterface.onManualAnalyzeCorrectionDivisionButtonClick(deckIdentifier);
    }

    /**
     * Forwards a multiplication button click of the manual grid correction to the sound system.
     */
    public void onManualAnalyzeCorrectionMultiplicationButtonClick() {
        JNISoundSystemInterface.onManualAnalyzeCorrectionMultiplicationButtonClick(deckIdentifier);
    }

    /**
     * On event onManualAnalyzeCorrectorTapFailed.
     *
     * @param error The reason of the failed.
     */
    public void onManualAnalyzeCorrectorTapFailed(SoundSystemManualCorrectionError error) {
        int listenerCount = manualCorrectionObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSManualCorrectionObserver listener = manualCorrectionObservers.get(i);
            listener.onManualAnalyzeCorrectorTapFailed(error, this);
        }
    }

    /**
     * On event onMuteSourceActiveChanged
     *
     * @param muteSourceActive is mute source active ?
     */
    public void onMuteSourceActiveChanged(boolean muteSourceActive) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onMuteSourceActiveChanged(muteSourceActive, this);
        }
    }

    /**
     * On event onOverloopActiveChanged
     *
     * @param overloopActive is the mode active ?
     */
    public void onOverloopActiveChanged(boolean overloopActive) {
        int listenerCount = overloopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSOverloopObserver listener = overloopObservers.get(i);
            listener.onOverloopActiveChanged(overloopActive, this);
        }
    }

    /**
     * On event onOverloopGainChanged
     *
     * @param overloopGain Volume gain of the overloop
     */
    public void onOverloopGainChanged(float overloopGain) {
        int listenerCount = overloopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSOverloopObserver listener = overloopObservers.get(i);
            listener.onOverloopGainChanged(overloopGain, this);
        }
    }

    /**
     * On event onOverloopNumberOfBeatChanged
     *
     * @param numberOfBeat Overloop beat number.
     */
    public void onOverloopNumberOfBeatChanged(int numberOfBeat) {
        int listenerCount = overloopObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSOverloopObserver listener = overloopObservers.get(i);
            listener.onOverloopNumberOfBeatChanged(numberOfBeat, this);
        }
    }

    /**
     * Send pan move values to spectrum processus
     *
     * @param index      : spectrum identifier
     * @param movement   : movement
     * @param finalValue : last movement
     */
    public void onPan(byte index, float movement, int finalValue) {
        JNISpectrumInterface.onBpmEditSpectrumPan(index, movement, finalValue);
    }

    /**
     * On event onPhaserActiveChanged
     *
     * @param phaserActive is the mode active ?
     */
    public void onPhaserActiveChanged(boolean phaserActive) {
        int listenerCount = phaserObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPhaserObserver listener = phaserObservers.get(i);
            listener.onPhaserActiveChanged(phaserActive, this);
        }
    }

    /**
     * On event onPhaserDryWetChanged
     *
     * @param phaserDryWet Phaser dry/wet.
     */
    public void onPhaserDryWetChanged(float phaserDryWet) {
        int listenerCount = phaserObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPhaserObserver listener = phaserObservers.get(i);
            listener.onPhaserDryWetChanged(phaserDryWet, this);
        }

    }

    /**
     * On event onPhaserFrequencyChanged
     *
     * @param phaserFrequency Phaser frequency.
     */
    public void onPhaserFrequencyChanged(float phaserFrequency) {
        int listenerCount = phaserObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPhaserObserver listener = phaserObservers.get(i);
            listener.onPhaserFrequencyChanged(phaserFrequency, this);
        }
    }

    /**
     * Send pinch zoom values to spectrum processus
     *
     * @param index      : spectrum identifier
     * @param movement   : movement
     * @param finalValue : last movement
     */
    public void onPinch(byte index, float movement, int finalValue) {
        JNISpectrumInterface.onBpmEditSpectrumPinch(index, movement, finalValue);
    }

    /**
     * On event onPitchChanged.
     *
     * @param pitch Pitch value.
     */
    public void onPitchChanged(float pitch) {
        int listenerCount = pitchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPitchObserver listener = pitchObservers.get(i);
            listener.onPitchChanged(pitch, this);
        }
    }

    /**
     * On event onPitchModeChanged.
     *
     * @param mode The new mode.
     */
    public void onPitchModeChanged(int mode) {
        // The native int is turned into the enum before dispatch. Any value other than NORMAL's
        // reaches observers as SOLA.
        SoundSystemPitchMode value = SoundSystemPitchMode.SOUND_SYSTEM_MODE_SOLA;
        if (mode == SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL.getValue()) {
            value = SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL;
        }

        int listenerCount = pitchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPitchObserver listener = pitchObservers.get(i);
            listener.onPitchModeChanged(value, this);
        }
    }

    /**
     * On event onPlayingStatusDidChange.
     *
     * @param playingStatus playing state.
     */
    public void onPlayingStatusChange(boolean playingStatus) {
        int listenerCount = playingStatusObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSPlayingStatusObserver listener = playingStatusObservers.get(i);
            listener.onPlayingStatusDidChange(playingStatus, this);
        }
    }

    /**
     * On event onQuickStartFactorChanged.
     *
     * @param quickStartFactor QuickStart factor.
     */
    public void onQuickStartFactorChanged(float quickStartFactor) {
        int listenerCount = scratchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSScratchObserver listener = scratchObservers.get(i);
            listener.onQuickStartFactorChanged(quickStartFactor, this);
        }
    }

    /**
     * On event onResonatorActiveChanged
     *
     * @param resonatorActive is the mode active ?
     */
    public void onResonatorActiveChanged(boolean resonatorActive) {
        int listenerCount = resonatorObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSResonatorObserver listener = resonatorObservers.get(i);
            listener.onResonatorActiveChanged(resonatorActive, this);
        }
    }

    /**
     * On event onResonatorDelayMSChanged
     *
     * @param resonatorDelayMS Resonator delay in Milliseconds
     */
    public void onResonatorDelayMSChanged(float resonatorDelayMS) {
        int listenerCount = resonatorObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSResonatorObserver listener = resonatorObservers.get(i);
            listener.onResonatorDelayMSChanged(resonatorDelayMS, this);
        }
    }

    /**
     * On event onResonatorDryWetChanged
     *
     * @param resonatorDryWet Resonator dry/wet.
     */
    public void onResonatorDryWetChanged(float resonatorDryWet) {
        int listenerCount = resonatorObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSResonatorObserver listener = resonatorObservers.get(i);
            listener.onResonatorDryWetChanged(resonatorDryWet, this);
        }
    }

    /**
     * On event onReverseActiveChanged
     *
     * @param reverseActive is the mode active ?
     */
    public void onReverseActiveChanged(boolean reverseActive) {
        int listenerCount = reverseObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSReverseObserver listener = reverseObservers.get(i);
            listener.onReverseActiveChanged(reverseActive, this);
        }
    }

    /**
     * On event onRollActiveChanged.
     *
     * @param rollActive is the roll active ?
     */
    public void onRollActiveChanged(boolean rollActive) {
        int listenerCount = rollObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSRollObserver listener = rollObservers.get(i);
            listener.onRollActiveChanged(rollActive, this);
        }
    }

    /**
     * On event onRollInChanged.
     *
     * @param rollIn Start of the roll
     */
    public void onRollInChanged(double rollIn) {
        int listenerCount = rollObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSRollObserver listener = rollObservers.get(i);
            listener.onRollInChanged(rollIn, this);
        }
    }

    /**
     * On event onRollOutChanged.
     *
     * @param rollOut End of the roll
     */
    public void onRollOutChanged(double rollOut) {
        int listenerCount = rollObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSRollObserver listener = rollObservers.get(i);
            listener.onRollOutChanged(rollOut, this);
        }
    }

    /**
     * On event onSchroderReverberationActiveChanged
     *
     * @param schroderReverberationActive is the mode active ?
     */
    public void onSchroderReverberationActiveChanged(boolean schroderReverberationActive) {
        int listenerCount = schroderReverberationObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSSchroderReverberationObserver listener = schroderReverberationObservers.get(i);
            listener.onSchroderReverberationActiveChanged(schroderReverberationActive, this);
        }
    }

    /**
     * On event onSchroderReverberationDryWetChanged
     *
     * @param schroderReverberationDryWet Reverberation dry / wet
     */
    public void onSchroderReverberationDryWetChanged(float schroderReverberationDryWet) {
        int listenerCount = schroderReverberationObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSSchroderReverberationObserver listener = schroderReverberationObservers.get(i);
            listener.onSchroderReverberationDryWetChanged(schroderReverberationDryWet, this);
        }
    }

    /**
     * On event onSchroderReverberationRVTChanged
     *
     * @param schroderReverberationRVT Reverberation RVT
     */
    public void onSchroderReverberationRVTChanged(float schroderReverberationRVT) {
        int listenerCount = schroderReverberationObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSSchroderReverberationObserver listener = schroderReverberationObservers.get(i);
            listener.onSchroderReverberationRVTChanged(schroderReverberationRVT, this);
        }
    }

    /**
     * On event onScratchActiveChanged.
     *
     * @param scratchActive is scratch active ?
     */
    public void onScratchActiveChanged(boolean scratchActive) {
        int listenerCount = scratchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSScratchObserver listener = scratchObservers.get(i);
            listener.onScratchActiveChanged(scratchActive, this);
        }
    }

    /**
     * On event onScratchModeChanged.
     *
     * @param scratchMode Scratch mode value.
     */
    public void onScratchModeChanged(int scratchMode) {
        int listenerCount = scratchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSScratchObserver listener = scratchObservers.get(i);
            listener.onScratchModeChanged(scratchMode, this);
        }
    }

    /**
     * On event onScratchSmoothnessFactorChanged.
     *
     * @param smoothnessFactor smoothness factor.
     */
    public void onScratchSmoothnessFactorChanged(float smoothnessFactor) {
        int listenerCount = scratchObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSScratchObserver listener = scratchObservers.get(i);
            listener.onScratchSmoothnessFactorChanged(smoothnessFactor, this);
        }
    }

    /**
     * On event onSeekModeChanged.
     *
     * @param seekMode Seek mode value.
     */
    public void onSeekModeChanged(int seekMode) {
        int listenerCount = seekObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSSeekObserver listener = seekObservers.get(i);
            listener.onSeekModeChanged(seekMode, this);
        }
    }

    /**
     * On event onTrackLoaded.
     *
     * @param loaded the load state.
     */
    public void onTrackLoaded(boolean loaded) {
        int listenerCount = loadAudioItemObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoadAudioItemObserver listener = loadAudioItemObservers.get(i);
            listener.onTrackLoaded(this, loaded);
        }
        // Records the last load event sent, so that onTrackUnloaded can tell a failed load apart
        // from an ordinary unload.
        previousLoadStateFired = PreviousStateFired.LOADED;
    }

    /**
     * On event onTrackLoading.
     *
     * @param loading the load state.
     */
    public void onTrackLoading(boolean loading) {
        int listenerCount = loadAudioItemObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoadAudioItemObserver listener = loadAudioItemObservers.get(i);
            listener.onTrackLoading(this, loading);
        }
        previousLoadStateFired = PreviousStateFired.LOADING;
    }

    /**
     * On event onTrackUnloaded.
     *
     * @param unloaded the load state.
     */
    public void onTrackUnloaded(boolean unloaded) {
        // Observers always get onTrackUnloaded first. onTrackLoadFailed follows only when the
        // previous event was onTrackLoading.
        int listenerCount = loadAudioItemObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoadAudioItemObserver listener = loadAudioItemObservers.get(i);
            listener.onTrackUnloaded(this, unloaded);
        }

        // an unload right after loading means the load failed
        if (previousLoadStateFired == PreviousStateFired.LOADING) {

            // Reuses the count taken before the first loop, so both passes go over the same number
            // of entries.
            for (int i = 0; i < listenerCount; ++i) {
                SSLoadAudioItemObserver listener = loadAudioItemObservers.get(i);
                listener.onTrackLoadFailed(this);
            }
        }
        // Set after both passes, so a second unload in a row does not report a failure again.
        previousLoadStateFired = PreviousStateFired.UNLOADED;
    }

    /**
     * On event onTrackUnloading.
     *
     * @param unloading the load state.
     */
    public void onTrackUnloading(boolean unloading) {
        int listenerCount = loadAudioItemObservers.size();
        for (int i = 0; i < listenerCount; ++i) {
            SSLoadAudioItemObserver listener = loadAudioItemObservers.get(i);
            listener.onTrackUnloading(this, unloading);
        }
        // Only the event kind is recorded. The boolean argument has no effect on
        // previousLoadStateFired.
        previousLoadStateFired = PreviousStateFired.UNLOADING;
    }

    /**
     * Pause the track.
     */
    public void pause() {
        if (it != null) {
            it.pause(this);
        }
    }

    /**
     * Play the track.
     */
    public void play() {
        if (it != null) {
            it.play(this);
        }
    }

    /**
     * Goes straight to the native side and does not depend on it being set.
     */
    public void playSample(int sampleId) {
        JNISoundSystemInterface.playSample(deckIdentifier, sampleId);
    }

    /**
     * Remove the SSAbsorbObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeAbsorbObserver(SSAbsorbObserver observer) {
        // ArrayList.remove takes out the first equal entry only, and does nothing if the observer
        // is absent.
        absorbObservers.remove(observer);
    }

    /**
     * Remove all observable objects from list NOT SAFE in Multiple Thread Mode
     */
    public void removeAllObservers() {

        // Only mAnalyseObservers is guarded by a lock elsewhere, yet it is cleared here without
        // that lock. Nothing in this method is synchronized.
        loadAudioItemObservers.clear();
        mAnalyseObservers.clear();
        playingStatusObservers.clear();
        loopObservers.clear();
        rollObservers.clear();
        phaserObservers.clear();
        schroderReverberationObservers.clear();
        absorbObservers.clear();
        dvTKFilterObservers.clear();
        cvTKFilterObservers.clear();
        resonatorObservers.clear();
        blissObservers.clear();
        gateObservers.clear();
        equalizerObservers.clear();
        echoObservers.clear();
        pitchObservers.clear();
        syncMatriceObserver.clear();
        cueObservers.clear();
        gainObservers.clear();
        faderObservers.clear();
        overloopObservers.clear();
        reverseObservers.clear();
        doubleflipObservers.clear();
        deckPrecueingObservers.clear();
        flangerObservers.clear();
        beatGridObservers.clear();
        manualCorrectionObservers.clear();
        scratchObservers.clear();
        seekObservers.clear();
        crossfaderObservers.clear();
    }

    /**
     * Add the SSAnalyseObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void addAnalyseObserver(final SSAnalyseObserver observer) {
        // Holds the same lock as the analyse dispatch loops, so an add never overlaps an
        // iteration. No duplicate check is made.
        synchronized (mAnalyseObservers) {
            mAnalyseObservers.add(observer);
        }
    }

    /**
     * Remove the SSAnalyseObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeAnalyseObserver(final SSAnalyseObserver observer) {
        // Locked like the dispatch loops. If called while a dispatch is running on another thread,
        // it waits for that dispatch to finish.
        synchronized (mAnalyseObservers) {
            mAnalyseObservers.remove(observer);
        }
    }

    /**
     * Remove the SSBeatGridObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeBeatGridObserver(SSBeatGridObserver observer) {
        beatGridObservers.remove(observer);
    }

    /**
     * Remove the SSBlissObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeBlissObserver(SSBlissObserver observer) {
        blissObservers.remove(observer);
    }

    /**
     * Remove the SSContinuousSynchronisationObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeContinuousSynchronisationObserver(
            SSContinuousSynchronisationObserver observer) {
        syncMatriceObserver.remove(observer);
    }

    /**
     * Remove the SSCrossFaderObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeCrossFaderObserver(SSCrossFaderObserver observer) {
        crossfaderObservers.remove(observer);
    }

    /**
     * Remove the SSCueObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeCueObserver(SSCueObserver observer) {
        cueObservers.remove(observer);
    }

    /**
     * method used to remove cue point
     *
     * @param cueIndex : cue index
     */

    public void removeCuePointForCueIndex(int cueIndex) {
        // When it is null the cue point is left unchanged.
        if (it != null) {
            it.removeCuePointForCueIndex(this, cueIndex);
        }
    }

    /**
     * Remove the SSCvTKFilterObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeCvTKFilterObserver(SSCvTKFilterObserver observer) {
        cvTKFilterObservers.remove(observer);
    }

    /**
     * Remove the SSDeckPrecueingObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeDeckPrecueingObserver(SSDeckPrecueingObserver observer) {
        deckPrecueingObservers.remove(observer);
    }

    /**
     * Remove the SSDoubleflipObserver observer.<br>
     *
     * @param observer The observer.
     */

    public void removeDoubleflipObserver(SSDoubleflipObserver observer) {
        doubleflipObservers.remove(observer);
    }

    /**
     * Remove the SSDvTKFilterObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeDvTKFilterObserver(SSDvTKFilterObserver observer) {
        dvTKFilterObservers.remove(observer);
    }

    /**
     * Remove the SSEchoObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeEchoObserver(SSEchoObserver observer) {
        echoObservers.remove(observer);
    }

    /**
     * Remove the SSEqualizerObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeEqualizerObserver(SSEqualizerObserver observer) {
        equalizerObservers.remove(observer);
    }

    /**
     * Remove the SSFaderObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeFaderObserver(SSFaderObserver observer) {
        faderObservers.remove(observer);
    }

    /**
     * Remove the SSFlangerObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeFlangerObserver(SSFlangerObserver observer) {
        flangerObservers.remove(observer);
    }

    /**
     * Remove the SSGainObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeGainObserver(SSGainObserver observer) {
        gainObservers.remove(observer);
    }

    /**
     * Remove the SSGateObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeGateObserver(SSGateObserver observer) {
        gateObservers.remove(observer);
    }

    /**
     * Remove the SSLoadAudioItemObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeLoadAudioItemObserver(SSLoadAudioItemObserver observer) {
        loadAudioItemObservers.remove(observer);
    }

    /**
     * Remove the SSLoopObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeLoopObserver(SSLoopObserver observer) {
        loopObservers.remove(observer);
    }

    /**
     * Remove the SSManualCorrectionObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeManualCorrectionObserver(SSManualCorrectionObserver observer) {
        manualCorrectionObservers.remove(observer);
    }

    /**
     * Remove the SSOverloopObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeOverloopObserver(SSOverloopObserver observer) {
        overloopObservers.remove(observer);
    }

    /**
     * Remove the SSPhaserObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removePhaserObserver(SSPhaserObserver observer) {
        phaserObservers.remove(observer);
    }

    /**
     * Remove the SSPitchObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removePitchObserver(SSPitchObserver observer) {
        pitchObservers.remove(observer);
    }

    /**
     * Remove the SSPlayingStatusObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removePlayingStatusObserver(SSPlayingStatusObserver observer) {
        playingStatusObservers.remove(observer);
    }

    /**
     * Remove the SSResonatorObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeResonatorObserver(SSResonatorObserver observer) {
        resonatorObservers.remove(observer);
    }

    /**
     * Remove the SSReverseObserver observer.<br>
     *
     * @param observer The observer.
     */

    public void removeReverseObserver(SSReverseObserver observer) {
        reverseObservers.remove(observer);
    }

    /**
     * Remove the SSRollObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeRollObserver(SSRollObserver observer) {
        rollObservers.remove(observer);
    }

    /**
     * Remove the SSSchroderReverberationObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeSchroderObserver(SSSchroderReverberationObserver observer) {
        schroderReverberationObservers.remove(observer);
    }

    /**
     * Remove the SSScratchObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeScratchObserver(SSScratchObserver observer) {
        scratchObservers.remove(observer);
    }

    /**
     * Remove the SSSeekObserver observer.<br>
     *
     * @param observer The observer.
     */
    public void removeSeekObserver(SSSeekObserver observer) {
        seekObservers.remove(observer);
    }

    /**
     * Reset track to start.
     */
    public void reset() {
        if (it != null) {
            it.reset(this);
        }
    }

    /**
     * Seek the playback pointer to a specific frame, only when a track is loaded
     *
     * @param newPosition the new position to reach in frame
     */
    public void seekToFrame(float newPosition) {
        // The seek is ignored while no track is loaded, so newPosition is not checked against a
        // frame count in that case.
        if (!getIsLoaded()) {
            return;
        }

        JNISoundSystemInterface.seekToFrame(deckIdentifier, newPosition);
    }

    /**
     * method used to specified if absorb mode is active or not
     */
    public void setAbsorbActive(boolean absorbActive) {
        // Unlike most setters in this class, this one makes no null check on it, so it must be set
        // before calling.
        it.setAbsorbActive(this, absorbActive);
    }

    /**
     * method used to specified if absorb autosequence mode is active or not <br>
     */
    public void setAbsorbAutoSequenceActive(boolean absorbAutoSequenceActive) {
        it.setAbsorbAutoSequenceActive(this, absorbAutoSequenceActive);
    }

    /**
     * method used to specify frequency for absorb mode <br>
     * <br>
     * associated listener : absorbObservers
     */
    public void setAbsorbLHFreq(float absorbLHFreq) {
        it.setAbsorbLHFreq(this, absorbLHFreq);
    }

    /**
     * method used to specified if beat grid is active or not <br>
     * <br>
     * associated listener : beatGridObservers
     */
    public void setBeatGridActive(boolean gridActive) {
        it.setBeatGridActive(this, gridActive);
    }

    /**
     * method used to specified beat grid matrice <br>
     * <br>
     * associated listener : beatGridObservers
     */
    public void setBeatGridMatrice(int[] matrice) {
        it.setBeatGridMatrice(this, matrice);
    }

    /**
     * method used to specified if bliss is active or not <br>
     * <br>
     * associated listener : blissObservers
     */
    public void setBlissActive(boolean blissActive) {
        it.setBlissActive(this, blissActive);
    }

    /**
     * method used to specify bliss frequency value <br>
     * <br>
     * associated listener : blissObservers
     */
    public void setBlissFrequency(float blissFrequency) {
        it.setBlissFrequency(this, blissFrequency);
    }

    /**
     * method used to specify bliss gain value <br>
     * <br>
     * associated listener : blissObservers
     */
    public void setBlissGain(float blissGain) {
        it.setBlissGain(this, blissGain);
    }

    /**
     * No null check on it, so setIt must have been called first.
     */
    public void setBrakeInDuration(float duration) {
        it.setBrakeInDuration(this, duration);
    }

    /**
     * method used to specify pitch value slope duration for brake out process <br>
     * <br>
     * associated listener : playingStatusObservers
     */
    public void setBrakeOutDuration(float duration) {
        it.setBrakeOutDuration(this, duration);
    }

    /**
     * method used set continuous sync
     *
     * @param syncEnabled is sync enabled
     */
    public void setContinuousSynchronisationActive(boolean syncEnabled) {
        it.setContinuousSynchronisationActive(this, syncEnabled);
    }

    /**
     * Any mode other than STANDARD, including null, is sent as BEATSCALE's value.
     */
    public void setCueJumpMode(SoundSystemCueJumpMode mode, int index) {
        if (it != null) {
            if (mode == SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD) {
                it.setCueJumpMode(this,
                        SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD.getValue(), index);
            } else {
                it.setCueJumpMode(this,
                        SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE.getValue(), index);
            }
        }
    }

    /**
     * Only CUE is sent as CUE. Any other mode, including null, is sent as HOTCUE's value.
     */
    public void setCueMode(SoundSystemCueMode mode, int index) {
        if (it != null) {
            if (mode == SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE) {
                it.setCueMode(this, SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_CUE.getValue(), index);
            } else {
                it.setCueMode(this, SoundSystemCueMode.SOUND_SYSTEM_CUE_POINT_MODE_HOTCUE.getValue(),
                        index);
            }
        }
    }

    /**
     * method used to set cue point
     *
     * @param cueIndex : cue index
     */
    public void setCuePointForCueIndex(int cueIndex) {
        if (it != null) {
            it.setCuePointForCueIndex(this, cueIndex);
        }
    }

    /**
     * method used to set cue point with absolute position
     *
     * @param cuePosition : cue position
     * @param cueIndex    : cue index
     */
    public void setCuePositionForCueIndex(final double cuePosition, final int cueIndex) {
        // The absolute position is passed through without any range check here.
        if (it != null) {
            it.setCuePositionForCueIndex(this, cuePosition, cueIndex);
        }
    }

    /**
     * method used to press or release a cue
     *
     * @param isPressed : is cue held
     * @param cueIndex  : cue index
     */
    public void setCuePress(boolean isPressed, int cueIndex) {
        if (it != null) {
            it.setCuePress(this, isPressed, cueIndex);
        }
    }

    /**
     * method used to specified if cv tk filter is active or not <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public void setCvTKFilterActive(boolean cvTKFilterActive) {
        it.setCvTKFilterActive(this, cvTKFilterActive);
    }

    /**
     * method used to specify cv tk filter optimize quality value <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public void setCvTKFilterQ(float cvTKFilterQ) {
        it.setCvTKFilterQ(this, cvTKFilterQ);
    }

    /**
     * method used to specify cv tk filter optimize low and high frequencies percentage <br>
     * <br>
     * associated listener : cvTKFilterObservers
     */
    public void setCvTKFilterXandY(float cvTKFilterX, float cvTKFilterY) {
        it.setCvTKFilterXandY(this, cvTKFilterX, cvTKFilterY);
    }

    /**
     * When it is null the call does nothing.
     */
    public void setDoubleFlipActive(boolean doubleFlip) {
        if (it != null) {
            it.setDoubleFlipActive(this, doubleFlip);
        }
    }

    /**
     * method used to specified if dv tk filter is active or not <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public void setDvTKFilterActive(boolean dvTKFilterActive) {
        it.setDvTKFilterActive(this, dvTKFilterActive);
    }

    /**
     * method used to specify dv tk filter optimize quality value <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public void setDvTKFilterQ(float dvTKFilterQ) {
        it.setDvTKFilterQ(this, dvTKFilterQ);
    }

    /**
     * method used to specify dv tk filter optimize low and high frequencies percentage <br>
     * <br>
     * associated listener : dvTKFilterObservers
     */
    public void setDvTKFilterXandY(float dvTKFilterX, float dvTKFilterY) {
        it.setDvTKFilterXandY(this, dvTKFilterX, dvTKFilterY);
    }

    /**
     * method used to specified if echo is active or not <br>
     * <br>
     * associated listener : echoObservers
     */
    public void setEchoActive(boolean echoActive) {
        it.setEchoActive(this, echoActive);
    }

    /**
     * method used to specify echo dry/wet value <br>
     * <br>
     * associated listener : echoObservers
     */
    public void setEchoDryWet(float echoDryWet) {
        it.setEchoDryWet(this, echoDryWet);
    }

    /**
     * method used to specify echo gain value <br>
     * <br>
     * associated listener : echoObservers
     */
    public void setEchoGain(float echoGain) {
        it.setEchoGain(this, echoGain);
    }

    /**
     * method used to specified if echoOut is active or not <br>
     * <br>
     * associated listener : echoObservers
     */
    public void setEchoOutActive(boolean echoOutActive) {
        it.setEchoOutActive(this, echoOutActive);
    }

    /**
     * method used to specify equalizer high gain
     * <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public void setEqHighGain(float eqHighGain) {
        it.setEqHighGain(this, eqHighGain);
    }

    /**
     * method used to specify equalizer low gain
     * <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public void setEqLowGain(float eqLowGain) {
        it.setEqLowGain(this, eqLowGain);
    }

    /**
     * method used to specify equalizer medium gain <br>
     * <br>
     * associated listener : equalizerObservers
     */
    public void setEqMedGain(float eqMedGain) {
        it.setEqMedGain(this, eqMedGain);
    }

    /**
     * method used to specify current fader value
     */
    public void setFader(float fader) {
        if (it != null) {
            it.setFader(this, fader);
        }
    }

    /**
     * method used to specified if flanger mode is active or not <br>
     * <br>
     * associated listener : flangerObservers
     */
    public void setFlangerActive(boolean flangerActive) {
        it.setFlangerActive(this, flangerActive);
    }

    /**
     * method used to specify current flanger delay value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public void setFlangerDelay(float flangerDelay) {
        it.setFlangerDelay(this, flangerDelay);
    }

    /**
     * method used to specify current flanger depth value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public void setFlangerDepth(float flangerDepth) {
        it.setFlangerDepth(this, flangerDepth);
    }

    /**
     * method used to specify current flanger dry/wet value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public void setFlangerDryWet(float flangerDryWet) {
        it.setFlangerDryWet(this, flangerDryWet);
    }

    /**
     * method used to specify current flanger speed value <br>
     * <br>
     * associated listener : flangerObservers
     */
    public void setFlangerSpeed(float flangerSpeed) {
        it.setFlangerSpeed(this, flangerSpeed);
    }

    /**
     * method used to specify current gain value
     *
     * @param gain The deck's gain.
     */
    public void setGain(float gain) {
        if (it != null) {
            it.setGain(this, gain);
        }
    }

    /**
     * method used to specified if gate is active or not <br>
     * <br>
     * associated listener : gateObservers
     */
    public void setGateActive(boolean gateActive) {
        it.setGateActive(this, gateActive);
    }

    /**
     * method to specified fade in and out duration of gate value <br>
     * <br>
     * associated listener : gateObservers
     */
    public void setGateFadeDuration(float gateFadeDuration) {
        it.setGateFadeDuration(this, gateFadeDuration);
    }

    /**
     * method to specified cadency of gate value <br>
     * <br>
     * associated listener : gateObservers
     */
    public void setGateIntervalMux(float gateIntervalMux) {
        it.setGateIntervalMux(this, gateIntervalMux);
    }

    public void setInertiaActive(boolean isActive) {
        if (it != null) {
            it.setInertiaActive(this, isActive);
        }
    }

    /**
     * @param inertiaFactor inertia factor
     */
    public void setInertiaFactor(float inertiaFactor) {
        if (it != null) {
            it.setInertiaFactor(this, inertiaFactor);
        }
    }

    /**
     * Null is accepted. The null-guarded methods then become no-ops, while the unguarded setters
     * such as setPitch throw NullPointerException.
     */
    public void setIt(SSInterfaceInterface interfaceInterface) {
        it = interfaceInterface;
    }

    /**
     * Enables or disables the loop.<br>
     */
    public void setLoopActive(boolean loopActive) {
        if (it != null) {
            it.setLoopActive(this, loopActive);
        }
    }

    // Loop accessors.

    /**
     * Set the start of the loop.<br>
     */
    public void setLoopIn(double loopIn) {
        if (it != null) {
            it.setLoopIn(this, loopIn);
        }
    }

    /**
     * Any mode other than STANDARD, including null, is sent as WAITSCALEBPM's value.
     */
    public void setLoopJumpMode(SoundSystemLoopJumpMode loopJumpMode) {

        if (it != null) {
            if (loopJumpMode == SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD) {
                it.setLoopJumpMode(this, SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD.getValue());
            } else {
                it.setLoopJumpMode(this, SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM.getValue());
            }
        }
    }

    /**
     * Set the end of the loop.<br>
     */
    public void setLoopOut(double loopOut) {
        if (it != null) {
            it.setLoopOut(this, loopOut);
        }
    }

    /**
     * The positions array and positionLength are passed through as given, with no validation in
     * this method.
     */
    public void setManualAnalyzeCorrectionWithPositions(double[] positions, double positionLength,
                                                        boolean fromTapButton) {
        if (it != null) {
            it.setManualAnalyzeCorrectionWithPositions(this, positions, positionLength, fromTapButton);
        }
    }

    public void setOverloopActive(boolean overloopActive) {
        if (it != null) {
            it.setOverloopActive(this, overloopActive);
        }
    }

    public void setOverloopGain(float overloopGain) {
        if (it != null) {
            it.setOverloopGain(this, overloopGain);
        }
    }

    public void setOverloopNumberOfBeat(int overloopNumberOfBeat) {
        if (it != null) {
            it.setOverloopNumberOfBeat(this, overloopNumberOfBeat);
        }
    }

    /**
     * method used to specified if phaser mode is active or not <br>
     * <br>
     * associated listener : phaserObservers
     */
    public void setPhaserActive(boolean phaserActive) {
        it.setPhaserActive(this, phaserActive);
    }

    /**
     * method used to specify phaser dry/wet value <br>
     * <br>
     * associated listener : phaserObservers
     */
    public void setPhaserDryWet(float phaserDryWet) {
        it.setPhaserDryWet(this, phaserDryWet);
    }

    /**
     * method used to specify phaser frequency value <br>
     * <br>
     * associated listener : phaserObservers
     */
    public void setPhaserFrequency(float phaserFrequency) {
        it.setPhaserFrequency(this, phaserFrequency);
    }

    /**
     * No null check on it, so setIt must have been called first.
     */
    public void setPitch(float pitch) {
        it.setPitch(this, pitch);
    }

    /**
     * Set the pitch mode of the playback.
     *
     * @param mode The desired pitch mode of the playback.
     *
     * @see SoundSystemPitchMode
     */
    public void setPitchMode(SoundSystemPitchMode mode) {
        // Any mode other than NORMAL, including null, is sent as SOLA's value.
        if (it != null) {
            if (mode == SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL) {
                it.setPitchMode(this, SoundSystemPitchMode.SOUND_SYSTEM_MODE_NORMAL.getValue());
            } else {
                it.setPitchMode(this, SoundSystemPitchMode.SOUND_SYSTEM_MODE_SOLA.getValue());
            }
        }
    }

    public void setPrecueingActive(boolean isActive) {
        if (it != null) {
            it.setPrecueingActive(this, isActive);
        }
    }

    /**
     * @param quickStartFactor quick start factor
     */
    public void setQuickStartFactor(float quickStartFactor) {
        if (it != null) {
            it.setQuickStartFactor(this, quickStartFactor);
        }
    }

    /**
     * When it is null the new position is dropped.
     */
    public void setReadPosition(float readPos) {
        if (it != null) {
            it.setReadPosition(this, readPos);
        }
    }

    /**
     * method used to specified if resonator is active or not <br>
     * <br>
     * associated listener : resonatorObservers
     */
    public void setResonatorActive(boolean resonatorActive) {
        it.setResonatorActive(this, resonatorActive);
    }

    /**
     * method used to specify resonator delay value in milliseconds <br>
     * <br>
     * associated listener : resonatorObservers
     */
    public void setResonatorDelayMS(float resonatorDelayMS) {
        it.setResonatorDelayMS(this, resonatorDelayMS);
    }

    /**
     * method used to specify resonator dry/wet value <br>
     * <br>
     * associated listener : resonatorObservers
     */
    public void setResonatorDryWet(float resonatorDryWet) {
        it.setResonatorDryWet(this, resonatorDryWet);
    }

    public void setReverseActive(boolean reverseActive) {
        if (it != null) {
            it.setReverseActive(this, reverseActive);
        }
    }

    /**
     * Enables or disables the rolling mode.
     */
    public void setRollActive(boolean isRolling) {
        if (it != null) {
            it.setRollActive(this, isRolling);
        }
    }

    // Rolling accessors.

    /**
     * Set the start of the rolling.
     * <p>
     * This method does nothing if it == NULL
     */
    public void setRollIn(double rollIn) {
        if (it != null) {
            it.setRollIn(this, rollIn);
        }
    }

    /**
     * Set the end of the rolling.
     * <p>
     * This method does nothing if it == NULL
     */
    public void setRollOut(double rollOut) {
        if (it != null) {
            it.setRollOut(this, rollOut);
        }
    }

    /**
     * method used to specified if schroder reverberation is active or not <br>
     * <br>
     * associated listener : schroderReverberationObservers
     */
    public void setSchroderReverberationActive(boolean schroderReverberationActive) {
        it.setSchroderReverberationActive(this, schroderReverberationActive);
    }

    /**
     * method used to specify schroder reverberation dry/wet value <br>
     * <br>
     * associated listener : schroderReverberationObservers
     */
    public void setSchroderReverberationDryWet(float schroderReverberationDryWet) {
        it.setSchroderReverberationDryWet(this, schroderReverberationDryWet);
    }

    /**
     * method used to specify schroder reverberation RVT value <br>
     * <br>
     * associated listener : schroderReverberationObservers
     */
    public void setSchroderReverberationRVT(float schroderReverberationRVT) {
        it.setSchroderReverberationRVT(this, schroderReverberationRVT);
    }

    /**
     * Set the angle of the scratch into the shared scratch memory, does nothing if it is not
     * available
     */
    public void setScratchAngle(float scratchAngle) {
        // Uses whichever buffer was last fetched, in the constructor or in setScratchStart. If
        // that fetch returned null, every angle is dropped.
        if (scratchSharedMemory == null) {
            return;
        }
        JNISoundSystemInterface.setScratchAngleIntoMemory(scratchSharedMemory, scratchAngle);
    }

    /**
     * Notify the scratch is finished
     */
    public void setScratchEnd() {
        // Sent directly to the native side whether or not a scratch was started.
        JNISoundSystemInterface.setScratchEnd(deckIdentifier);
    }

    /**
     * Any mode other than STANDARD, including null, is sent as SLEEP's value.
     */
    public void setScratchMode(SoundSystemScratchMode scratchMode) {

        if (it != null) {
            if (scratchMode == SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD) {
                it.setScratchMode(this, SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD.getValue());
            } else {
                it.setScratchMode(this, SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP.getValue());
            }
        }
    }

    /**
     * @param smoothnessFactor scratch smoothness factor
     */
    public void setScratchSmoothnessFactor(float smoothnessFactor) {
        if (it != null) {
            it.setScratchSmoothnessFactor(this, smoothnessFactor);
        }
    }

    /**
     * This method refreshes the shared scratch memory and starts the scratch mode to be ready to
     * track the scratchAngle that will be set later
     */

    public void setScratchStart(float scratchFactor) {
        // The buffer is fetched again so that later setScratchAngle calls write to the current
        // one. If it is null, the scratch is not started either.
        scratchSharedMemory = JNISoundSystemInterface.getScratchSharedMemory(deckIdentifier);
        if (scratchSharedMemory == null) {
            return;
        }
        JNISoundSystemInterface.setScratchStart(deckIdentifier, scratchFactor);
    }

    /**
     * Any mode other than STANDARD, including null, is sent as BEATSCALED's value.
     */
    public void setSeekMode(SoundSystemSeekMode seekMode) {
        if (it != null) {
            if (seekMode == SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD) {
                it.setSeekMode(this, SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD.getValue());
            } else {
                it.setSeekMode(this, SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED.getValue());
            }
        }
    }

    /**
     * preloadData is dereferenced only when it is non-null, so a null preloadData throws only in
     * that case.
     */
    public void setupResultsAnalyseWithPreloadAnalyseData(SoundSystemPreloadData preloadData) {
        if (it != null) {
            it.setupResultsAnalyseWithPreloadAnalyseData(this, preloadData.getPreloadAnalyseData());
        }
    }

    /**
     * Load events are recorded in this order: the last one sent decides whether an unload counts
     * as a failed load.
     */
    public enum PreviousStateFired {
        INVALID,
        UNLOADING,
        UNLOADED,
        LOADING,
        LOADED
    }

    /**
     * INVALID until the first load event, so an unload before any loading never reports a failure.
     */
    private PreviousStateFired previousLoadStateFired = PreviousStateFired.INVALID;

    private ArrayList<SSLoadAudioItemObserver> loadAudioItemObservers;
    private ArrayList<SSPlayingStatusObserver> playingStatusObservers;
    private ArrayList<SSLoopObserver> loopObservers;
    private ArrayList<SSRollObserver> rollObservers;

    private ArrayList<SSCueObserver> cueObservers;
    private ArrayList<SSGainObserver> gainObservers;
    private ArrayList<SSFaderObserver> faderObservers;
    private ArrayList<SSDeckPrecueingObserver> deckPrecueingObservers;
    private ArrayList<SSBeatGridObserver> beatGridObservers;
    private ArrayList<SSCrossFaderObserver> crossfaderObservers;
    private ArrayList<SSFlangerObserver> flangerObservers;
    private ArrayList<SSPhaserObserver> phaserObservers;
    private ArrayList<SSSchroderReverberationObserver> schroderReverberationObservers;

    private ArrayList<SSAbsorbObserver> absorbObservers;
    private ArrayList<SSDvTKFilterObserver> dvTKFilterObservers;
    private ArrayList<SSCvTKFilterObserver> cvTKFilterObservers;
    private ArrayList<SSResonatorObserver> resonatorObservers;
    private ArrayList<SSBlissObserver> blissObservers;
    private ArrayList<SSGateObserver> gateObservers;
    private ArrayList<SSEqualizerObserver> equalizerObservers;
    private ArrayList<SSEchoObserver> echoObservers;

    private ArrayList<SSOverloopObserver> overloopObservers;
    private ArrayList<SSReverseObserver> reverseObservers;
    private ArrayList<SSDoubleflipObserver> doubleflipObservers;
    private ArrayList<SSPitchObserver> pitchObservers;
    /**
     * Observers of continuous-synchronisation matrix changes. Filled by
     * addContinuousSynchronisationObserver without duplicate checks.
     */
    private ArrayList<SSContinuousSynchronisationObserver> syncMatriceObserver;

    private ArrayList<SSScratchObserver> scratchObservers;
    private ArrayList<SSSeekObserver> seekObservers;
    private ArrayList<SSManualCorrectionObserver> manualCorrectionObservers;
}
