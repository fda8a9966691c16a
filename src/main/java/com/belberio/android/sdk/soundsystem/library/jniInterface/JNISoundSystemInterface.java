/*
 * Connects Java code to a native audio engine in two directions. Java calls the static native
 * methods to start, pause and stop the engine and to read or change per-deck state such as
 * playback, cues, loops, effects, analysis results, recording, timecode and samplers. In the other
 * direction, the static on... methods forward engine events to the single delegate stored by
 * setDelegate. Every one of them except onSamplerSourceLoaded returns early while that delegate is
 * null, so events raised before registration are dropped, not queued. Most callbacks run on the
 * thread that calls them, but the sampler fader, crossfader and source-loaded ones post to the
 * main thread through a shared Handler. Two shared-memory ByteBuffers are switched to native byte
 * order: Java only reads a double from one and only writes a float into the other.
 */
package com.belberio.android.sdk.soundsystem.library.jniInterface;

import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemInitializer;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds only static members and no instance state, so the delegate and the handler are shared by
 * every caller in the process and constructing an instance would gain nothing.
 */
public class JNISoundSystemInterface {
    /**
     * Byte index inside the scratch buffer where setScratchAngleIntoMemory writes its 4-byte
     * float; with 0 the angle fills bytes 0 to 3. Any new value must leave at least 4 bytes before
     * the buffer's limit, or putFloat throws IndexOutOfBoundsException.
     */
    public static final int JNI_SCRATCH_BYTE_OFFSET = 0;
    /**
     * Created once at class initialization and bound to the main looper, so every Runnable posted
     * here runs on the main thread, one at a time, in the order it was posted. Loading this class
     * therefore needs Looper.getMainLooper() to be available.
     */
    private static Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    // register delegate
    private static JNISoundSystemInterfaceDelegate _delegate;

    /**
     * Replaces any earlier delegate outright, so only one receives events at a time. Passing null
     * turns forwarding off, and each callback below then stops at its null check. Events fired
     * before the first call are lost because nothing buffers them.
     */
    public static void setDelegate(JNISoundSystemInterfaceDelegate delegate) {
        _delegate = delegate;
    }

    /**
     * Private, like the other track life-cycle callbacks above onResonatorActiveChanged, so Java
     * code outside this class cannot fire it. The flag comes first and the deck second, the
     * reverse of most callbacks here, and the delegate method keeps that same order.
     */
    private static void onPlayingStatusChange(boolean isPlaying, int deckID) {
        if (_delegate == null) {
            return;
        }

        _delegate.onPlayingStatusChange(isPlaying, deckID);
    }

    /**
     * Forwards the deck number unchanged. The delegate runs on the calling thread, so a slow
     * handler holds up whatever thread raised the event.
     */
    private static void onAllDataExtracted(int deckID) {
        if (_delegate == null) {
            return;
        }

        _delegate.onAllDataExtracted(deckID);
    }

    /**
     * Passes only the deck number, with no progress value; a delegate that wants one can call
     * getComputationProgressRatio with the same deck.
     */
    private static void onComputationStarted(int deckID) {
        if (_delegate == null) {
            return;
        }

        _delegate.onComputationStarted(deckID);
    }

    /**
     * Like its neighbours, it keeps no record of its own, so once the delegate returns nothing in
     * this class remembers that the event happened.
     */
    private static void onComputationComplete(int deckID) {
        if (_delegate == null) {
            return;
        }

        _delegate.onComputationComplete(deckID);
    }

    private static void onBPMFound(int deckID) {
        if (_delegate == null) {
            return;
        }
    }

    /**
     * Forwards only the deck; no Java-side state changes, since this class keeps none beyond the
     * delegate and the handler.
     */
    private static void onEndOfMusic(int deckID) {
        if (_delegate == null) {
            return;
        }

        _delegate.onEndOfMusic(deckID);
    }

    /**
     * Each of the four loading and unloading callbacks passes a deck and a boolean straight
     * through. The boolean is not interpreted here, so a false value reaches the delegate as false
     * instead of being filtered out.
     */
    private static void onTrackLoading(int deckID, boolean isLoading) {
        if (_delegate == null) {
            return;
        }

        _delegate.onTrackLoading(deckID, isLoading);
    }

    private static void onTrackLoaded(int deckID, boolean isLoaded) {
        if (_delegate == null) {
            return;
        }

        _delegate.onTrackLoaded(deckID, isLoaded);
    }

    private static void onTrackUnloading(int deckID, boolean isUnloading) {
        if (_delegate == null) {
            return;
        }

        _delegate.onTrackUnloading(deckID, isUnloading);
    }

    private static void onTrackUnloaded(int deckID, boolean isUnloaded) {
        if (_delegate == null) {
            return;
        }

        _delegate.onTrackUnloaded(deckID, isUnloaded);
    }


    /**
     * From here on the callbacks are public, so any Java code can call them, and the delegate
     * cannot tell such a call from one raised by the engine. Values cross unchanged: no range
     * check, clamping or deck validation happens in this class.
     */
    public static void onResonatorActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }

        _delegate.onResonatorActiveChanged(deckID, isOn);
    }

    /**
     * Float parameters here and below arrive exactly as given, so a NaN or out-of-range value
     * reaches the delegate as it is.
     */
    public static void onResonatorDryWetChanged(int deckID, float dryWet) {
        if (_delegate == null) {
            return;
        }

        _delegate.onResonatorDryWetChanged(deckID, dryWet);
    }

    public static void onResonatorDelayMSChanged(int deckID, float delayMS) {
        if (_delegate == null) {
            return;
        }

        _delegate.onResonatorDelayMSChanged(deckID, delayMS);
    }

    /**
     * Boolean active flags in the effect callbacks are forwarded as received. Two identical calls
     * in a row both reach the delegate, because nothing here compares against the previous value.
     */
    public static void onScratchActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }

        _delegate.onScratchActiveChanged(deckID, isOn);
    }

    public static void onSchroderReverberationActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }

        _delegate.onSchroderReverberationActiveChanged(deckID, isOn);
    }

    public static void onSchroderReverberationRVTChanged(int deckID, float localRVT) {
        if (_delegate == null) {
            return;
        }

        _delegate.onSchroderReverberationRVTChanged(deckID, localRVT);
    }

    public static void onSchroderReverberationDryWetChanged(int deckID, float localDryWet) {
        if (_delegate == null) {
            return;
        }

        _delegate.onSchroderReverberationDryWetChanged(deckID, localDryWet);
    }

    public static void onScratchSmoothnessFactorChanged(int deckID, float scratchSmoothness) {
        if (_delegate == null) {
            return;
        }

        _delegate.onScratchSmoothnessFactorChanged(deckID, scratchSmoothness);
    }

    public static void onReverseActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onReverseActiveChanged(deckID, isOn);
    }

    public static void onRollActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onRollActiveChanged(deckID, isOn);
    }

    public static void onLoopActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onLoopActiveChanged(deckID, isOn);
    }

    public static void onInertiaFactorChanged(int deckID, float inertiaFactor) {
        if (_delegate == null) {
            return;
        }

        _delegate.onInertiaFactorChanged(deckID, inertiaFactor);
    }

    public static void onGainChanged(int deckID, float gain) {
        if (_delegate == null) {
            return;
        }

        _delegate.onGainChanged(deckID, gain);
    }

    /**
     * The cue callbacks carry a cue index, not the new state. getIsCuePressForCueIndex,
     * getCueModeForCueIndex and getCueJumpModeForCueIndex take the same deck and index, so a
     * delegate can read the new value back with them.
     */
    public static void onCuePressChanged(int deckID, int cueId) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCuePressChanged(deckID, cueId);
    }

    public static void onCuePointForCueIndexChanged(int deckID, int cueId) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCuePointForCueIndexChanged(deckID, cueId);
    }

    public static void onCueModeChanged(int deckID, int cueId) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCueModeChanged(deckID, cueId);
    }

    public static void onCueJumpModeChanged(int deckID, int cueId) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCueJumpModeChanged(deckID, cueId);
    }

    /**
     * Loop and roll boundaries travel as double, the same type getLoopIn, setLoopIn and the roll
     * accessors use, so the event and a later query hold values of the same precision.
     */
    public static void onLoopInChanged(int deckID, double loopIn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onLoopInChanged(deckID, loopIn);
    }

    public static void onLoopOutChanged(int deckID, double loopOut) {
        if (_delegate == null) {
            return;
        }
        _delegate.onLoopOutChanged(deckID, loopOut);
    }

    /**
     * The jump mode is a raw int with no Java enum behind it, so any int compiles and is
     * forwarded.
     */
    public static void onLoopJumpModeChanged(int deckID, int loopJumpMode) {
        if (_delegate == null) {
            return;
        }
        _delegate.onLoopJumpModeChanged(deckID, loopJumpMode);
    }

    public static void onRollInChanged(int deckID, double rollIn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onRollInChanged(deckID, rollIn);
    }

    public static void onRollOutChanged(int deckID, double rollOut) {
        if (_delegate == null) {
            return;
        }
        _delegate.onRollOutChanged(deckID, rollOut);
    }

    public static void onFaderChanged(int deckID, float fader) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFaderChanged(deckID, fader);
    }

    public static void onEqHighGainChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEqHighGainChanged(deckID, value);
    }

    public static void onEqLowGainChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEqLowGainChanged(deckID, value);
    }

    public static void onEqMedGainChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEqMedGainChanged(deckID, value);
    }

    /**
     * Carries no coordinates; a delegate that needs the new filter values can read them with
     * getCvTKFilterLF, getCvTKFilterHF and getRealCvTKFilterLF or getRealCvTKFilterHF.
     */
    public static void onCvTKFilterXandYChanged(int deckID) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCvTKFilterXandYChanged(deckID);
    }

    public static void onCvTKFilterActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCvTKFilterActiveChanged(deckID, isOn);
    }

    public static void onCvTKFilterQChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onCvTKFilterQChanged(deckID, value);
    }

    /**
     * Same shape as the CvTK callback above: the deck only. The DvTK getters further down return
     * the values.
     */
    public static void onDvTKFilterXandYChanged(int deckID) {
        if (_delegate == null) {
            return;
        }
        _delegate.onDvTKFilterXandYChanged(deckID);
    }

    public static void onDvTKFilterActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onDvTKFilterActiveChanged(deckID, isOn);
    }

    public static void onDvTKFilterQChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onDvTKFilterQChanged(deckID, value);
    }

    public static void onOverloopActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onOverloopActiveChanged(deckID, isOn);
    }

    /**
     * The beat count arrives as an int, matching getOverloopNumberOfBeat and
     * setOverloopNumberOfBeat below.
     */
    public static void onOverloopNumberOfBeatChanged(int deckID, int numberOfBeats) {
        if (_delegate == null) {
            return;
        }
        _delegate.onOverloopNumberOfBeatChanged(deckID, numberOfBeats);
    }

    public static void onOverloopGainChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onOverloopGainChanged(deckID, value);
    }

    public static void onEchoActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEchoActiveChanged(deckID, isOn);
    }

    public static void onEchoDryWetChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEchoDryWetChanged(deckID, value);
    }

    public static void onEchoGainChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEchoGainChanged(deckID, value);
    }

    public static void onEchoOutActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onEchoOutActiveChanged(deckID, isOn);
    }

    public static void onFlangerDryWetChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFlangerDryWetChanged(deckID, value);
    }

    public static void onFlangerSpeedChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFlangerSpeedChanged(deckID, value);
    }

    public static void onFlangerDepthChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFlangerDepthChanged(deckID, value);
    }

    public static void onFlangerDelayChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFlangerDelayChanged(deckID, value);
    }

    public static void onFlangerActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onFlangerActiveChanged(deckID, isOn);
    }

    public static void onBrakeInActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBrakeInActiveChanged(deckID, isOn);
    }

    public static void onBrakeInDurationChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBrakeInDurationChanged(deckID, value);
    }

    public static void onBrakeOutActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBrakeOutActiveChanged(deckID, isOn);
    }

    public static void onBrakeOutDurationChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBrakeOutDurationChanged(deckID, value);
    }

    public static void onPhaserFrequencyChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPhaserFrequencyChanged(deckID, value);
    }

    public static void onPhaserDryWetChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPhaserDryWetChanged(deckID, value);
    }

    public static void onPhaserActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPhaserActiveChanged(deckID, isOn);
    }

    public static void onQuickStartFactorChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onQuickStartFactorChanged(deckID, value);
    }

    public static void onMuteSourceActiveChanged(int deckID, boolean value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onMuteSourceActiveChanged(deckID, value);
    }

    /**
     * Unlike most callbacks here, this one is handed to the main thread instead of running on the
     * caller's thread. The delegate is checked for null before posting, and it is read again
     * inside run(). If it is cleared between the two steps, run() skips the call.
     */
    public static void onSamplerFaderChanged(final int deckID, final float fader) {
        if (_delegate == null) {
            return;
        }
        if (UI_HANDLER == null) {
            return;
        }
        // The Runnable captures deckID and fader as they were at this call. If several changes are
        // posted in quick succession, the delegate sees each one in order on the main thread, not
        // only the latest.
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                JNISoundSystemInterfaceDelegate delegate = _delegate;
                if (delegate != null) {
                    delegate.onSamplerFaderChanged(deckID, fader);
                }
            }
        });
    }

    public static void onPrecueingActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPrecueingActiveChanged(deckID, isOn);
    }

    /**
     * The precueing callbacks from here down take no deck number, unlike onPrecueingActiveChanged
     * just above, so they describe state that is not tied to one deck.
     */
    public static void onPrecueingMixChanged(final float precueingMix) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPrecueingMixChanged(precueingMix);
    }

    public static void onPrecueingRenderingONChanged(final boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPrecueingRenderingONChanged(isOn);
    }

    public static void onPrecueingGainChanged(final float precueingGain) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPrecueingGainChanged(precueingGain);
    }

    /**
     * The tap count is forwarded as an int without checks; zero or negative values pass through
     * unchanged.
     */
    public static void onManualAnalyzeCorrectorTapFailed(int deckID, final int tapCount) {
        if (_delegate == null) {
            return;
        }
        _delegate.onManualAnalyzeCorrectorTapFailed(deckID, tapCount);
    }

    /**
     * Converts the engine's int flag to a boolean by exact match: 1 gives true, while 0, 2 or -1
     * all give false.
     */
    public static void onExternalAudioStateChanged(int rawActive) {
        if (_delegate == null) {
            return;
        }
        boolean active = (rawActive == 1);
        _delegate.onExternalAudioStateChanged(active);
    }

    /**
     * Same mapping as the external-audio callback: only a raw value of exactly 1 reports the
     * timecode as active.
     */
    public static void onTimecodeStateChanged(int rawActive) {
        if (_delegate == null) {
            return;
        }
        boolean active = (rawActive == 1);
        _delegate.onTimecodeStateChanged(active);
    }

    /**
     * The gate callbacks mirror the gate accessors further down: the fade duration and interval as
     * floats, and the on state as a boolean.
     */
    public static void onGateFadeDurationChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onGateFadeDurationChanged(deckID, value);
    }

    public static void onGateIntervalMuxChanged(int deckID, float value) {
        if (_delegate == null) {
            return;
        }
        _delegate.onGateIntervalMuxChanged(deckID, value);
    }

    public static void onGateActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onGateActiveChanged(deckID, isOn);
    }

    public static void onBlissActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBlissActiveChanged(deckID, isOn);
    }

    public static void onBlissFrequencyChanged(int deckID, float freq) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBlissFrequencyChanged(deckID, freq);
    }

    public static void onBlissGainChanged(int deckID, float gain) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBlissGainChanged(deckID, gain);
    }

    /**
     * The pitch mode is a raw int; the same int is what getPitchMode returns and setPitchMode
     * accepts.
     */
    public static void onPitchModeChanged(int deckID, int pitchMode) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPitchModeChanged(deckID, pitchMode);
    }

    public static void onPitchChanged(int deckID, float pitch) {
        if (_delegate == null) {
            return;
        }
        _delegate.onPitchChanged(deckID, pitch);
    }

    public static void onDoubleflipActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onDoubleflipActiveChanged(deckID, isOn);
    }

    /**
     * Posts to the main thread like onSamplerFaderChanged, but run() uses _delegate as it stands
     * when the Runnable executes. If setDelegate ran in between, that can be a different delegate
     * from the one checked here.
     */
    public static void onSamplerCrossfaderAttached(final int samplerIdentifier) {
        if (_delegate == null) {
            return;
        }
        if (UI_HANDLER == null) {
            return;
        }
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                _delegate.onSamplerCrossfaderAttached(samplerIdentifier);
            }
        });
    }

    /**
     * Mirror of the attach callback: it checks and posts now, and reads _delegate again only when
     * run() executes on the main thread.
     */
    public static void onSamplerCrossfaderDetached(final int samplerIdentifier) {
        if (_delegate == null) {
            return;
        }
        if (UI_HANDLER == null) {
            return;
        }
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                _delegate.onSamplerCrossfaderDetached(samplerIdentifier);
            }
        });
    }

    public static void onAbsorbActiveChanged(int deckID, boolean isOn) {
        if (_delegate == null) {
            return;
        }
        _delegate.onAbsorbActiveChanged(deckID, isOn);
    }

    public static void onAbsorbLHFreqChanged(int deckID, float lhFreq) {
        if (_delegate == null) {
            return;
        }
        _delegate.onAbsorbLHFreqChanged(deckID, lhFreq);
    }

    /**
     * The boolean is forwarded as received, the same form getIsAbsorbAutoSequenceActive and
     * setAbsorbAutoSequenceActive use below.
     */
    public static void onAbsorbAutoSequenceActiveChanged(int deckID, boolean isAutoAnalyzeSequence) {
        if (_delegate == null) {
            return;
        }
        _delegate.onAbsorbAutoSequenceActiveChanged(deckID, isAutoAnalyzeSequence);
    }

    /**
     * Java char is an unsigned 16-bit value from 0 to 65535. setAnalyseBeatSequenceOffset takes
     * the same type, while getBeatSequenceOffset returns an int, so callers moving a value between
     * them must cast, for example (char) 3.
     */
    public static void onAnalyseBeatSequenceOffsetChanged(int deckID, char offset) {
        if (_delegate == null) {
            return;
        }
        _delegate.onAnalyseBeatSequenceOffsetChanged(deckID, offset);
    }

    public static void onBeatGridStatusDidChanged(int deckID, boolean isActive) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBeatGridStatusDidChanged(deckID, isActive);
    }

    /**
     * The array reference is handed on as is: this method makes no copy, so the delegate and the
     * caller hold the same int[] object.
     */
    public static void onBeatGridMatriceDidChanged(int deckID, int[] matrice) {
        if (_delegate == null) {
            return;
        }
        _delegate.onBeatGridMatriceDidChanged(deckID, matrice);
    }

    /**
     * The matrix comes first and the deck last, the reverse of onBeatGridMatriceDidChanged; the
     * array is passed by reference without copying.
     */
    public static void onContinuousSynchronisationMatriceChanged(boolean matrice[], int deckID) {
        if (_delegate == null) {
            return;
        }
        _delegate.onContinuousSynchronisationMatriceChanged(matrice, deckID);
    }

    /**
     * Called only from the Runnable in onSamplerSourceLoaded, so each load it triggers starts on
     * the main thread.
     */
    private static native void loadSource(int target);

    /**
     * Unlike the other callbacks it needs no delegate and always posts. On the main thread it asks
     * the native side to load the next source: source 0 leads to loadSource(1), and source 3 to
     * loadSource(4). The addition is plain int arithmetic, so Integer.MAX_VALUE wraps to
     * Integer.MIN_VALUE.
     */
    public static void onSamplerSourceLoaded(final int source_id) {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                loadSource(source_id + 1);
            }
        });
    }

    /**
     * Carries no arguments, so nothing in the call itself tells which sampler the failure
     * concerns.
     */
    public static void onSamplerPreparationFailed() {
        if (_delegate == null) {
            return;
        }
        _delegate.onSamplerPreparationFailed();
    }

    public static void onSamplerPreparationSucceeded() {
        if (_delegate == null) {
            return;
        }
        _delegate.onSamplerPreparationSucceeded();
    }


    // >>>> READ POSITION
    public static ByteBuffer getReadPositionSharedMemory(int deckId) {
        // The native side may return null; that null is passed back unchanged, and callers must
        // handle it.
        ByteBuffer buffer = getNativeReadPositionSharedMemory(deckId);
        if (buffer == null) {
            return null;
        }
        // A ByteBuffer starts out big-endian on every platform. Switching to native order makes
        // getDouble read the bytes in the same order the native side laid them out. order()
        // changes this buffer in place and also returns it.
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     * Reads the first 8 bytes as a double with an absolute get, so the buffer's position never
     * moves and repeated polling needs no rewind. A null buffer yields 0, which looks the same as
     * a real position of 0. The buffer needs the native order set by getReadPositionSharedMemory,
     * or the bytes are read in the wrong order.
     */
    public static double getReadPositionIntoMemory(ByteBuffer memory) {
        if (memory == null) {
            return 0;
        }
        return memory.getDouble(0);
    }


    // >>>> SCRATCH POSITION
    public static ByteBuffer getScratchSharedMemory(int deckId) {
        // Same steps as the read-position getter: a null from native code is returned as null, and
        // otherwise the byte order is fixed before the buffer is handed out.
        ByteBuffer buffer = getNativeScratchSharedMemory(deckId);
        if (buffer == null) {
            return null;
        }
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     * An absolute put at JNI_SCRATCH_BYTE_OFFSET, so the buffer's position never changes. There is
     * no null check, so a null buffer throws NullPointerException, and a read-only buffer throws
     * ReadOnlyBufferException. The float bytes follow whatever order the buffer has, which is
     * native order when it came from getScratchSharedMemory.
     */
    public static void setScratchAngleIntoMemory(ByteBuffer memory, float scratchAngle) {
        memory.putFloat(JNI_SCRATCH_BYTE_OFFSET, scratchAngle);
    }

    // ================= NATIVE ============ //
    private static native ByteBuffer getNativeReadPositionSharedMemory(int deckId);
    private static native ByteBuffer getNativeScratchSharedMemory(int deckId);

    /**
     * Mode parameters here and throughout the native list are plain ints with no Java enum, so the
     * compiler accepts any value; the meaning of each number is defined on the native side.
     */
    public static native void setSeekMode(int deckId, int mode);

    /**
     * The two manual-correction buttons take only the deck, and cancelManualAnalyzeCorrection
     * below takes the same single argument.
     */
    public static native void onManualAnalyzeCorrectionDivisionButtonClick(int deckId);
    public static native void onManualAnalyzeCorrectionMultiplicationButtonClick(int deckId);


    /**
     * The recording calls are global, with no deck argument. startRecord takes a file path as a
     * String, and the duration comes back as a double.
     */
    public static native double getCurrentRecordDuration();
    public static native boolean getIsRecording();
    public static native void startRecord(String recordPath);
    public static native void stopRecord();

    /**
     * Scratch mode is read and written as an int per deck. setInertiaFactor takes the same float
     * that onInertiaFactorChanged later reports.
     */
    public static native int getScratchMode(int deckId);
    public static native void setScratchMode(int deckId, int mode);
    public static native void setInertiaActive(int deckId, boolean isOn);
    public static native void setInertiaFactor(int deckId, float factor);

    /**
     * The rendering cycle reference is an int with no unit stated in Java; it is read as a raw
     * counter value.
     */
    public static native int getRenderingCycleRef();
    public static native boolean getIsPrecueingRenderingON();
    public static native boolean getIsPrecueing(int deckId);

    /**
     * Takes the file path together with a SoundSystemPreloadData object; the next method takes the
     * separate SoundSystemPreloadAnalyseData type, so the two are not interchangeable.
     */
    public static native void loadFile(int deckId, String filePath, SoundSystemPreloadData preloadData);
    public static native void setupResultsAnalyseWithPreloadAnalyseData(int deckId, SoundSystemPreloadAnalyseData preloadAnalyseData);

    /**
     * Timecode and external audio state are read here as booleans, while the matching callbacks
     * above receive ints and map only 1 to true.
     */
    public static native void setTimecodeTargetDeck(int deckId);
    public static native boolean getTimecodeActive();
    public static native void enableTimecode(int targetDeck, int vinylType);
    public static native void setTimecodeVinylType(int vinylType);
    public static native void setTimecodeActive(boolean active);
    public static native void disableTimecode();
    public static native boolean getExternalAudioActive();
    public static native void setExternalAudioActive(boolean active);

    /**
     * Takes a deck and a flag named firstVolume, with no samplerIdentifier; the sampler crossfader
     * events above report a sampler identifier instead.
     */
    public static native void attachCrossfader(int deckId, boolean firstVolume);

    /**
     * Returns an int[] in the same element type that setBeatGridMatrice accepts and
     * onBeatGridMatriceDidChanged delivers.
     */
    public static native int[] getBeatGridMatrice(int deckId);

    public static native int getBeatSequenceOffset(int deckId);

    /**
     * Two beat lists exist side by side: getBeatList and getAnalyseBeatList, both float[].
     */
    public static native float[] getBeatList(int deckId);

    public static native float[] getAnalyseBeatList(int deckId);

    /**
     * A Java array already knows its length; this separate int comes from its own native call, and
     * nothing in this class makes the two calls atomic.
     */
    public static native int getAnalyseBeatListLength(int deckId);

    public static native void cancelManualAnalyzeCorrection(int deckId);

    public static native float[] getAnalyseXCorr(int deckId);

    /**
     * Same pattern as the beat list: the cross-correlation array and its length come from two
     * separate native calls.
     */
    public static native int getAnalyseXCorrLength(int deckId);

    public static native float getAnalyseBpm(int deckId);

    public static native int getAnalyseVersion(int deckId);

    /**
     * Takes a char, the same type onAnalyseBeatSequenceOffsetChanged receives, so an int offset
     * must be cast before it is passed.
     */
    public static native void setAnalyseBeatSequenceOffset(int deckId, char offset);

    public static native float getBPM(int deckId);

    /**
     * The positions go in as a double[], with a separately passed base and a flag that chooses
     * whether earlier correction is reset.
     */
    public static native void setManualAnalyzeCorrectionWithPositions(int deckId,
                                                                      double[] position,
                                                                      double beatBaseDetected,
                                                                      boolean resetCorrection);

    /**
     * Tapping and reading the tapped step are separate calls; the step comes back as an int.
     */
    public static native void manualAnalyzeCorrectionTapped(int deckId);
    public static native int getManualAnalyzeCorrectionTappedStep(int deckId);

    public static native boolean getIsContinuousSynchronisationActive(int deckId);
    public static native boolean getIsContinuousSynchronisationPosibleOnSlave(int deckId);
    public static native float getBrakingSpeed(int deckId);
    public static native boolean getIsBrakingIn(int deckId);
    public static native boolean getIsBrakingOut(int deckId);
    public static native float getCurrentSequenceProgress(int deckId);
    public static native float getCurrentBeatProgress(int deckId);
    /**
     * The BPM comes first and the deck last, unlike most deck methods here. Swapping them does not
     * compile, because a float cannot pass as an int without a cast.
     */
    public static native float getClosestBeatQuarterFromPosition(float currentBPM, int deckId);

    /**
     * Sampler faders are keyed by samplerIdentifier, not deckId. The event for a change arrives
     * through onSamplerFaderChanged on the main thread.
     */
    public static native void setSamplerFader(int samplerIdentifier, float fader);

    public static native float getSamplerFader(int samplerIdentifier);

    /**
     * Precueing gain and mix are global getter and setter pairs with no deck argument, matching
     * the deckless precueing callbacks.
     */
    public static native void setPrecueingGain(float precueingGain);

    public static native float getPrecueingGain();

    public static native void setPrecueingMix(float precueingMix);

    public static native float getPrecueingMix();

    /**
     * Loaded and playing state can be polled here at any time, apart from the track and
     * playing-status callbacks.
     */
    public static native boolean getIsLoaded(int deckId);

    public static native boolean getIsPlaying(int deckId);

    public static native void setPrecueingRenderingON(boolean on);

    public static native void setPrecueingActive(int deckId, boolean isPrecueing);

    /**
     * Seek mode comes back as the same raw int that setSeekMode takes.
     */
    public static native int getSeekMode(int deckId);

    public static native float getGateFadeDuration(int deckId);

    public static native boolean getIsGateActive(int deckId);

    public static native float getGateIntervalMux(int deckId);

    /**
     * The gate setters take the same float and boolean types that the gate callbacks above report.
     */
    public static native void setGateIntervalMux(int deckId, float gateIntervalMux);

    public static native void setGateActive(int deckId, boolean isOn);

    public static native void setGateFadeDuration(int deckId, float gateFadeDuration);


    /**
     * Only getters for the reverberation dry/wet and RVT appear here; the setters sit further down
     * near setSchroderReverberationActive.
     */
    public static native float getSchroderReverberationDryWet(int deckId);
    public static native float getSchroderReverberationRVT(int deckId);

    /**
     * Echo-out and echo share the deck-first signature; each getter returns the type its setter
     * takes.
     */
    public static native boolean getEchoOutActive(int deckId);
    public static native void setEchoOutActive(int deckId, boolean isOn);

    public static native float getEchoDryWet(int deckId);
    public static native void setEchoDryWet(int deckId, float echoDryWet);
    public static native float getEchoGain(int deckId);
    public static native void setEchoGain(int deckId, float echoGain);
    public static native boolean getEchoActive(int deckId);
    public static native void setEchoActive(int deckId, boolean isOn);

    /**
     * getResonatorDelayMS and setResonatorDelayMS exchange a float, the same type
     * onResonatorDelayMSChanged reports.
     */
    public static native float getResonatorDryWet(int deckId);
    public static native void setResonatorDryWet(int deckId, float dryWet);
    public static native float getResonatorDelayMS(int deckId);
    public static native boolean getIsResonatorActive(int deckId);
    public static native void setResonatorDelayMS(int deckId, float delayMS);
    public static native void setResonatorActive(int deckId, boolean isOn);

    public static native boolean getIsDoubleFlipActive(int deckId);
    public static native void setDoubleFlipActive(int deckId, boolean isOn);
    /**
     * Two kinds of DvTK getter exist: plain getDvTKFilterHF and getDvTKFilterLF, and the Real
     * variants below them, each returning a float.
     */
    public static native float getDvTKFilterHF(int deckId);
    public static native float getDvTKFilterLF(int deckId);
    public static native float getDvTKFilterQ(int deckId);
    public static native float getRealDvTKFilterHF(int deckId);
    public static native float getRealDvTKFilterLF(int deckId);
    /**
     * Takes an x and y pair in one call, so both values change together; the matching callback
     * carries only the deck.
     */
    public static native void setDvTKFilterXandY(int deckId, float x, float y);
    public static native void setDvTKFilterQ(int deckId, float q);
    public static native void setDvTKFilterActive(int deckId, boolean active);
    public static native boolean getIsDvTKFilterActive(int deckId);

    /**
     * The parameter here is named lfo, while getFlangerSpeed and onFlangerSpeedChanged use speed;
     * all three use float.
     */
    public static native void setFlangerSpeed(int deckId, float lfo);
    public static native void setFlangerDepth(int deckId, float depth);
    public static native void setFlangerDryWet(int deckId, float dryWet);
    public static native void setFlangerDelay(int deckId, float delayMS);
    public static native float getFlangerDelay(int deckId);
    public static native float getFlangerSpeed(int deckId);
    public static native float getFlangerDryWet(int deckId);
    public static native float getFlangerDepth(int deckId);
    /**
     * The setter is named setIsFlangerActive, unlike the setXActive pattern of the other effects;
     * use it as named.
     */
    public static native void setIsFlangerActive(int deckId, boolean isOn);
    public static native boolean getIsFlangerActive(int deckId);

    public static native float getQuickStartFactor(int deckId);
    public static native void setQuickStartFactor(int deckId, float quickStartFactor);
    public static native void setPhaserActive(int deckId, boolean isOn);
    public static native boolean getIsPhaserActive(int deckId);
    public static native float getPhaserDryWet(int deckId);
    public static native void setPhaserDryWet(int deckId, float dryWet);
    public static native float getPhaserFrequency(int deckId);
    public static native void setPhaserFrequency(int deckId, float freq);
    /**
     * The beat grid's active flag is read and written as a boolean, matching
     * onBeatGridStatusDidChanged.
     */
    public static native boolean getIsBeatGridActive(int deckId);
    public static native void setBeatGridActive(int deckId, boolean active);

    /**
     * Takes a plain int size per deck; nothing in Java bounds it.
     */
    public static native void setLittleSpectrumSize(int deckId, int size);
    /**
     * Takes an initializer object plus sample rate and buffer size as ints.
     * getDefaultSoundSystemInitializer at the end of this class returns an object of the type this
     * parameter needs.
     */
    public static native void startSoundSystemNative(SoundSystemInitializer soundSystemInitializer, int sampleRate, int bufferSize);
    /**
     * Stop, pause and resume take no arguments and act on the engine as a whole.
     */
    public static native void stopSoundSystemNative();
    public static native void pauseSoundSystemNative();
    public static native void resumeSoundSystemNative();

    /**
     * Takes an array of file keys and the sampler's identifier; the outcome callbacks above carry
     * no identifier.
     */
    public static native void prepareSampler(String[] keyFileList, int samplerIdentifier);
    public static native void setCrossFaderMode(int mode);
    public static native int getCrossFaderMode();
    /**
     * Takes a deck and a sample identifier, both ints, in that order.
     */
    public static native void playSample(int deckIdentifier,int sampleIdentifier);

    /**
     * Lets Java ask whether the engine reports itself started, without keeping a flag of its own.
     */
    public static native boolean getSoundSystemStarted();

    /**
     * The sleep read position is a double like the other positions, apart from the float
     * setReadPosition.
     */
    public static native double getSleepReadPosition(int deckId);

    public static native boolean getIsSleepComputing(int deckId);

    /**
     * Cue points are doubles addressed by deck and cue index; setCuePositionForCueIndex below
     * passes its index last.
     */
    public static native double getCuePointForCueIndex(int deckId, int cueIndex);

    public static native double getLoopOut(int deckId);

    public static native double getLoopIn(int deckId);

    public static native int getCurrentDoubleFlipIndex(int deckId);

    public static native float getScratchSmoothnessFactor(int deckId);

    public static native float getBrakeInDuration(int deckId);

    public static native float getBrakeOutDuration(int deckId);

    /**
     * Turns continuous synchronisation on or off for one deck. The matching event,
     * onContinuousSynchronisationMatriceChanged, reports a boolean[] rather than a single flag.
     */
    public static native void setContinuousSynchronisationActive(int deckId, boolean isActive);

    public static native void setBrakeInDuration(int deckId, float brakeInDuration);

    public static native void setBrakeOutDuration(int deckId, float brakeOutDuration);

    /**
     * These turntable brake durations take no deck, unlike setBrakeInDuration and
     * setBrakeOutDuration just above.
     */
    public static native void setTurntableBrakeInDuration(float brakeInDuration);

    public static native void setTurntableBrakeOutDuration(float brakeOutDuration);

    public static native void setLoopOutBPMScaledForDeck(int deckId);

    /**
     * The BPM multiple comes first and the deck last in this family; the set, activate and roll
     * variants all keep that order.
     */
    public static native void setLoopBPMScaledWithBpmMultipleForDeck(float bpmMultiple, int deckId);

    public static native float getLoopBpmMultipleForDeck(int deckId);

    public static native void activateLoopBPMScaledWithBpmMultipleForDeck(float bpmMultiple, int deckId);

    public static native void activateRollBPMScaledWithBpmMultipleForDeck(float bpmMultiple, int deckId);

    public static native void setRollOutBPMScaledWithBpmMultipleForDeck(float bpmMultiple, int deckId);

    public static native boolean getIsRollActive(int deckId);

    public static native boolean getIsCuePressForCueIndex(int deckId, int cueId);

    public static native boolean getIsLoopActive(int deckId);

    public static native boolean getIsComputationComplete(int deckId);

    public static native float getFader(int deckId);

    public static native float getPitch(int deckId);

    public static native float getInertiaFactor(int deckId);

    public static native int getCurrentBeatGridIndex(int deckId);

    /**
     * The frame count is an int, so it can describe at most Integer.MAX_VALUE frames.
     */
    public static native int getTotalNumberFrames(int deckId);

    /**
     * The position is a float, which has a 24-bit mantissa: above 16,777,216 not every whole value
     * can be represented. seekToFrame and setProjectionReadPosition take a double.
     */
    public static native void setReadPosition(int deckId, float readPosition);

    public static native double getRollIn(int deckId);

    public static native double getRollOut(int deckId);

    public static native void setRollIn(int deckId, double rollIn);

    public static native void setRollOut(int deckId, double rollOut);

    public static native void setLoopIn(int deckId, double loopIn);

    public static native void setLoopOut(int deckId, double loopOut);

    /**
     * The new position comes before the index here, the reverse of getCuePointForCueIndex's
     * argument order.
     */
    public static native void setCuePositionForCueIndex(int deckId, double newPosition, int identifier);

    public static native float getGain(int deckId);

    public static native void setGain(int deckId, float gain);

    public static native void setFader(int deckId, float fader);

    public static native int getPitchMode(int deckId);

    public static native void setPitchMode(int deckId, int pitchMode);

    public static native void setPitch(int deckId, float pitch);

    public static native boolean getIsSchroderReverberationActive(int deckId);

    public static native float getEqHighGain(int deckId);

    public static native float getEqLowGain(int deckId);

    public static native float getEqMedGain(int deckId);

    public static native float getRealCvTKFilterLF(int deckId);

    public static native float getRealCvTKFilterHF(int deckId);

    /**
     * Unlike the other setters in this class, the three EQ gain setters return a float.
     */
    public static native float setEqHighGain(int deckId, float highGain);

    public static native float setEqLowGain(int deckId, float lowGain);

    public static native float setEqMedGain(int deckId, float medGain);

    /**
     * The crossfader is global, with no deck. setCrossFaderMode and getCrossFaderMode above handle
     * its mode separately.
     */
    public static native float getCrossFader();

    public static native void setCrossFader(float crossFader);

    /**
     * Four VU meter getters exist per deck: two channels, each with a first and a second value,
     * all floats.
     */
    public static native float getVuMeterChannel1Value(int deckId);

    public static native float getVuMeterChannel2Value(int deckId);

    public static native float getVuMeterChannel1SecondValue(int deckId);

    public static native float getVuMeterChannel2SecondValue(int deckId);

    public static native float getSampleRate(int deckId);

    public static native void setScratchSmoothnessFactor(int deckId, float scratchSmoothnessFactor);

    /**
     * Vinyl mode is a raw int per deck, read back by getVinylMode.
     */
    public static native void setVinylMode(int deckId, int vinylMode);

    public static native void play(int deckId);

    public static native void pause(int deckId);

    public static native void reset(int deckId);

    public static native void loadRecordFile(int deckId, String filePath);

    /**
     * The projection read position is read and written as a double, unlike the float
     * setReadPosition.
     */
    public static native double getProjectionReadPosition(int deckId);

    public static native void setProjectionReadPosition(int deckId, double position);

    /**
     * Starting a scratch takes a float position, while ending it takes only the deck, so the two
     * calls are meant to be paired.
     */
    public static native void setScratchStart(int deckId, float scratchPosition);

    public static native void setScratchEnd(int deckId);

    /**
     * The press flag comes before the cue index here.
     */
    public static native void setCuePress(int deckId, boolean onPress, int cue);

    public static native void setCueMode(int deckId, int cue, int newMode);

    public static native void setCueJumpMode(int deckId, int cue, int newMode);

    public static native void setLoopActive(int deckId, boolean loop);

    public static native void setRollActive(int deckId, boolean roll);

    public static native void setReverseActive(int deckId, boolean reverse);

    public static native void setSchroderReverberationActive(int deckId, boolean active);

    public static native void setSchroderReverberationRVT(int deckId, float rvt);

    public static native void setSchroderReverberationDryWet(int deckId, float dryWet);

    public static native void setCvTKFilterQ(int deckId, float q);

    public static native float getCvTKFilterLF(int deckId);

    public static native float getCvTKFilterQ(int deckId);

    public static native float getCvTKFilterHF(int deckId);

    public static native void setCvTKFilterActive(int deckId, boolean isActive);

    public static native boolean getIsCvTKFilterActive(int deckId);

    /**
     * Like the DvTK version, it sets x and y together in one call.
     */
    public static native void setCvTKFilterXandY(int deckId, float x, float y);

    public static native boolean getIsScratchActive(int deckId);

    public static native void setBlissFrequency(int deckId, float blissFreq);

    public static native float getBlissFrequency(int deckId);

    public static native void setBlissGain(int deckId, float blissGain);

    public static native float getBlissGain(int deckId);

    public static native boolean getIsBlissActive(int deckId);

    public static native void setBlissActive(int deckId, boolean blissOn);

    public static native int getVinylMode(int deckId);

    public static native float getVinylAngle(int deckId);

    /**
     * A direct per-deck call for the scratch angle, separate from writing the angle into the
     * shared buffer with setScratchAngleIntoMemory.
     */
    public static native void setScratchAngle(int deckId, float scratchAngleRad);

    public static native boolean getIsAbsorbActive(int deckId);

    public static native float getAbsorbLHFreq(int deckId);

    public static native void setAbsorbActive(int deckId, boolean isOn);

    public static native void setAbsorbLHFreq(int deckId, float lowHigh);

    public static native boolean getIsAbsorbAutoSequenceActive(int deckId);

    public static native void setAbsorbAutoSequenceActive(int deckId, boolean autoAnalyzeSequence);

    public static native float getComputationProgressRatio(int deckId);

    public static native void setBeatGridMatrice(int deckId, int[] matrice);

    /**
     * Takes the target as a double, so large positions keep more precision than the float
     * setReadPosition allows.
     */
    public static native void seekToFrame(int deckId, double seekTo);

    public static native void setPitchBendActive(int deckId, boolean pitchBendOn);

    public static native boolean getIsPitchBendActive(int deckId);

    public static native boolean getIsOverloopActive(int deckId);

    public static native void setOverloopActive(int deckId, boolean active);

    public static native int getOverloopNumberOfBeat(int deckId);

    public static native void setOverloopNumberOfBeat(int deckId, int overloopNumberOfBeat);

    public static native float getOverloopGain(int deckId);

    public static native void setOverloopGain(int deckId, float gain);

    public static native int getLoopJumpMode(int deckId);

    public static native void setLoopJumpMode(int deckId, int loopJumpmode);

    public static native boolean getIsReverseActive(int deckId);

    public static native int getCueModeForCueIndex(int deckId, int cueIndex);

    public static native int getCueJumpModeForCueIndex(int deckId, int cueIndex);

    public static native void removeCuePointForCueIndex(int deckId, int cueIndex);

    /**
     * Takes no position, unlike setCuePositionForCueIndex; removeCuePointForCueIndex just above
     * takes the same two arguments.
     */
    public static native void setCuePointForCueIndex(int deckId, int cueIndex);

    /**
     * Returns a SoundSystemInitializer built on the native side, ready to be passed to
     * startSoundSystemNative.
     */
    public static native SoundSystemInitializer getDefaultSoundSystemInitializer();
}
