/*
 * Nothing reaches an audio device, unlike the native engine, which plays its decks aloud. The
 * decks exist only as positions moved by advance(), which most calls run first and which also
 * writes the mix into the record file while one is open. Time is SystemClock.uptimeMillis(), which
 * under Robolectric's paused looper stands still until the test advances it. So a playing deck
 * moves, loops or reaches its end only as the test moves the clock, and the end is delivered by a
 * task posted on the main looper.
 */
package com.belberio.android.sdk.soundsystem.standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemDefaultValues;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemInitializer;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemReloadResetParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stands for libsoundsystem (the natives of JNISoundSystemInterface) under Robolectric: two decks that
 * load audio files (javax.sound.sampled on the host), work out BPM and beats from the audio, play on
 * Robolectric's clock (SystemClock) at sample rate x pitch, loop, roll, jump to cues, scratch through
 * the shared-memory buffers, keep every setting and report each change once through the class's
 * on...Changed callbacks, and record what plays into a WAV file.
 */
@Implements(JNISoundSystemInterface.class)
public class ShadowJNISoundSystemInterface {
    static final int NB_CUE = 33, CUE_MODE_CUE = 1, SCRATCH_MODE_SLEEP = 2, LOOP_JUMP_STANDARD = 1;
    static final double SECONDS_PER_TURN = 1.8; // 33 1/3 rpm
    private static final Map<String, Method> CALLBACKS = new HashMap<>();
    static final class Deck {
        final int id; short[] pcm = new short[0]; int channels = 2, rate, frames, pressedCue = -1, taps;
        boolean loaded, playing, scratching, sleep, computed, loop, roll, playingBeforeCue;
        double pos, rollPos, sleepPos, scratchTarget, loopIn, loopOut, rollIn, rollOut;
        float lastAngle, bpm, savedBpm, loopMultiple = 1;
        float[] beats = new float[0], savedBeats = new float[0], xcorr = new float[0]; int version; char offset; long lastTap;
        final double[] cues = new double[NB_CUE];
        final int[] cueMode = new int[NB_CUE], jumpMode = new int[NB_CUE];
        final Map<String, Object> values = new HashMap<>();
        // The shared memory stays with the deck slot from one track to the next.
        final ByteBuffer scratchMem, posMem;
        Deck(int id) {
            this.id = id;
            scratchMem = id < 0 || decks == null ? direct(4) : decks[id].scratchMem;
            posMem = id < 0 || decks == null ? direct(8) : decks[id].posMem;
        }
    }
    static ByteBuffer direct(int size) { return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()); }
    static Deck[] decks = {new Deck(0), new Deck(1)};
    static final Map<String, Object> global = new HashMap<>();
    static boolean started, paused;
    static int outRate = 48000, bufferSize = 480;
    static long startMs, lastFrame;
    static RandomAccessFile record;
    static long recordFrames;
    static Handler handler;
    @Resetter public static synchronized void reset() {
        closeRecord(); decks = null;
        decks = new Deck[]{new Deck(0), new Deck(1)};
        global.clear(); started = paused = false; handler = null;
    }

    // ---- callbacks and settings ----
    static void fire(String name, Object... args) {
        Method m = CALLBACKS.get(name);
        try {
            if (m == null) {
                for (Method candidate : JNISoundSystemInterface.class.getDeclaredMethods()) {
                    if (candidate.getName().equals(name)) m = candidate;
                }
                m.setAccessible(true); CALLBACKS.put(name, m);
            }
            m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
    static Map<String, Object> map(int d) { return d < 0 ? global : decks[d].values; }
    /** Keeps the value; calls back (deck, value), or (value) for a global one, only when it changed. */
    static synchronized boolean set(int d, String key, Object value, String callback) {
        advance(); if (Objects.deepEquals(value, map(d).put(key, value))) return false;
        if (callback != null) fire(callback, d < 0 ? new Object[]{value} : new Object[]{d, value});
        return true;
    }
    static boolean set(int d, String key, Object value) { return set(d, key, value, "on" + key + "Changed"); }
    static synchronized float f(int d, String key) { Object v = map(d).get(key); return v instanceof Number ? ((Number) v).floatValue() : 0f; }
    static synchronized boolean b(int d, String key) { return Boolean.TRUE.equals(map(d).get(key)); }

    // ---- the clock: decks move with elapsed time, the mix goes to the record file ----
    static float pitch(Deck k) {
        Deck o = decks[1 - k.id];
        if (b(k.id, "ContinuousSynchronisationActive") && o.loaded && o.bpm > 0 && k.bpm > 0) return o.bpm * f(o.id, "Pitch") / k.bpm;
        return f(k.id, "Pitch");
    }
    static double weight(Deck k) {
        float cf = global.containsKey("CrossFader") ? f(-1, "CrossFader") : 0.5f;
        double side = k.id == 0 ? Math.min(1, 2 * (1 - cf)) : Math.min(1, 2 * cf);
        return f(k.id, "Gain") * f(k.id, "Fader") * side;
    }
    static double sample(Deck k, int frame, int channel) { return k.pcm[frame * k.channels + Math.min(channel, k.channels - 1)] / 32768.0; }
    static double beatFrames(Deck k) { return k.rate * 60.0 / (k.bpm > 0 ? k.bpm : 120); }
    /** Moves a deck, wrapping inside an active roll or loop; false once it ran off the track. */
    static boolean move(Deck k, double delta) {
        k.pos += delta; k.rollPos += delta;
        double in = k.roll ? k.rollIn : k.loopIn, out = k.roll ? k.rollOut : k.loopOut;
        if ((k.roll || k.loop) && out > in && k.pos >= out) k.pos = in + (k.pos - in) % (out - in);
        if (k.pos >= k.frames || k.pos < 0) {
            k.pos = Math.max(0, Math.min(k.pos, k.frames));
            return false;
        }
        return true;
    }
    static synchronized void advance() {
        long now = SystemClock.uptimeMillis();
        long frame = now * outRate / 1000, n = paused || !started ? 0 : frame - lastFrame; lastFrame = frame;
        for (Deck k : decks) {
            if (!k.scratching) continue; float angle = k.scratchMem.getFloat(0), delta = angle - k.lastAngle;
            if (delta > Math.PI) delta -= 2 * Math.PI; if (delta < -Math.PI) delta += 2 * Math.PI; k.lastAngle = angle;
            k.scratchTarget += delta * k.rate * SECONDS_PER_TURN / (2 * Math.PI);
        }
        boolean[] ended = new boolean[2];
        for (long done = 0; done < n; done += 4096) {
            int len = (int) Math.min(4096, n - done); double[] mix = record != null ? new double[len * 2] : null;
            for (Deck k : decks) {
                if (!k.loaded || !(k.playing || k.scratching)) continue;
                double play = pitch(k) * k.rate / outRate * (b(k.id, "ReverseActive") ? -1 : 1);
                double step = k.scratching ? (k.scratchTarget - k.pos) / (n - done) : play, w = weight(k);
                if (k.sleep) k.sleepPos += play * len;
                if (mix == null) {
                    if (!k.scratching) ended[k.id] = !move(k, step * len);
                } else {
                    for (int i = 0; i < len && !ended[k.id]; i++) {
                        int at = (int) Math.min(k.pos, k.frames - 1); mix[2 * i] += w * sample(k, at, 0);
                        mix[2 * i + 1] += w * sample(k, at, 1); ended[k.id] = !move(k, step) && !k.scratching;
                    }
                }
                if (ended[k.id]) k.playing = false;
            }
            if (mix != null) writeRecord(mix);
        }
        for (Deck k : decks) {
            if (k.scratching) k.pos = Math.max(0, Math.min(k.scratchTarget, k.frames));
            if (ended[k.id]) {
                fire("onEndOfMusic", k.id); fire("onPlayingStatusChange", false, k.id);
            }
        }
        scheduleEnd();
    }
    /** Wakes the clock when a playing deck reaches its end, so the end of music comes unasked. */
    static void scheduleEnd() {
        if (handler == null) handler = new Handler(Looper.getMainLooper()); handler.removeCallbacksAndMessages(null);
        for (Deck k : decks) {
            double speed = pitch(k) * k.rate * (b(k.id, "ReverseActive") ? -1 : 1);
            if (!k.playing || k.scratching || k.loop || k.roll || speed == 0 || paused) continue;
            double ms = (speed > 0 ? k.frames - k.pos : k.pos) / Math.abs(speed) * 1000;
            handler.postDelayed(ShadowJNISoundSystemInterface::advance, (long) Math.ceil(ms) + 1);
        }
    }
    static void writeRecord(double[] mix) {
        ByteBuffer out = ByteBuffer.allocate(mix.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The record is always 16-bit stereo at the engine's output rate, whatever the decks'
        // formats; a mono deck's single channel goes to both sides, because sample() clamps the
        // channel index.
        for (double v : mix) out.putShort((short) Math.max(-32768, Math.min(32767, Math.round(v * 32767))));
        try {
            record.write(out.array()); recordFrames += mix.length / 2;
        } catch (IOException e) {
            closeRecord();
        }
    }
    static void writeWavHeader(RandomAccessFile file, long frames, int rate) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt((int) (36 + frames * 4)).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt((int) (frames * 4));
        file.seek(0); file.write(h.array()); file.seek(file.length());
    }
    static void closeRecord() {
        if (record == null) return;
        try {
            writeWavHeader(record, recordFrames, outRate); record.close();
        } catch (IOException ignored) {
            // The file keeps what was written.
        }
        record = null;
    }

    // ---- engine ----
    @Implementation protected static SoundSystemInitializer getDefaultSoundSystemInitializer() {
        return new SoundSystemInitializer(new SoundSystemDefaultValues(), new SoundSystemReloadResetParam());
    }
    @Implementation protected static synchronized void startSoundSystemNative(SoundSystemInitializer init, int sampleRate, int buffer) {
        // No audio output is opened: the sample rate and buffer size only drive the clock,
        // getRenderingCycleRef and the rate written into the record file.
        outRate = sampleRate; bufferSize = buffer; startMs = SystemClock.uptimeMillis(); lastFrame = startMs * outRate / 1000;
        started = true; SoundSystemDefaultValues v = init.getDefaultValues();
        for (Deck k : decks) {
            Object[] pairs = {"Gain", v.getGain(), "Fader", v.getFader(), "Pitch", v.getPitch(),
                    "PitchMode", v.isPitchSolaActif() ? 2 : 1, "EqLowGain", v.getEqLowGain(), "EqMedGain", v.getEqMedGain(),
                    "EqHighGain", v.getEqHighGain(), "FlangerDelay", v.getFlangerDelay(), "FlangerDepth", v.getFlangerDepth(),
                    "FlangerSpeed", v.getFlangerSpeed(), "ResonatorDelayMS", v.getResonatorDelay(),
                    "SchroderReverberationRVT", v.getSchroderReverberationRVT(),
                    "SchroderReverberationDryWet", v.getSchroderReverberationDryWet(), "BlissGain", v.getBlissGain(),
                    "BlissFrequency", v.getBlissFrequency(), "AbsorbLHFreq", v.getAbsorbLHFreq(),
                    "DvTKFilterQ", v.getDivergentTKFilterQ(), "DvTKFilterX", v.getDivergentTKFilterX(),
                    "DvTKFilterY", v.getDivergentTKFilterY(), "CvTKFilterQ", v.getConvergentTKFilterQ(),
                    "CvTKFilterX", v.getConvergentTKFilterX(), "CvTKFilterY", v.getConvergentTKFilterY(),
                    "GateIntervalMux", v.getGateIntervalMux(), "GateFadeDuration", v.getGateFadDuration(),
                    "OverloopNumberOfBeat", v.getOverloopNumberOfBeat(), "OverloopGain", v.getOverloopGain(),
                    "EchoDryWet", v.getEchoDryWet(), "EchoGain", v.getEchoGain(), "LoopJumpMode", v.getLoopJumpMode(),
                    "ScratchMode", v.getScratchMode(), "SeekMode", v.getSeekMode(), "BeatGridMatrice", v.getBeatGridMatrice()};
            for (int i = 0; i < pairs.length; i += 2) k.values.put((String) pairs[i], pairs[i + 1]);
            System.arraycopy(v.getCueMode(), 0, k.cueMode, 0, NB_CUE);
            System.arraycopy(v.getCuejumpMode(), 0, k.jumpMode, 0, NB_CUE);
        }
    }
    @Implementation protected static synchronized void stopSoundSystemNative() { advance(); closeRecord(); started = false; }
    @Implementation protected static void pauseSoundSystemNative() { advance(); paused = true; }
    @Implementation protected static void resumeSoundSystemNative() { advance(); paused = false; scheduleEnd(); }
    @Implementation protected static boolean getSoundSystemStarted() { return started; }
    @Implementation protected static int getRenderingCycleRef() {
        return (int) ((SystemClock.uptimeMillis() - startMs) * outRate / 1000 / Math.max(1, bufferSize));
    }

    // ---- load and analysis ----
    static synchronized void stop(Deck k) {
        advance();
        if (k.playing) {
            k.playing = false; fire("onPlayingStatusChange", false, k.id);
        }
    }
    @Implementation protected static void loadRecordFile(int d, String path) { loadFile(d, path, null); }
    @Implementation protected static void loadFile(int d, String path, SoundSystemPreloadData preload) {
        Deck old = decks[d]; stop(old);
        if (old.loaded) {
            fire("onTrackUnloading", d, true); fire("onTrackUnloaded", d, true);
        }
        Deck k = new Deck(d); k.values.putAll(old.values); System.arraycopy(old.cueMode, 0, k.cueMode, 0, NB_CUE);
        System.arraycopy(old.jumpMode, 0, k.jumpMode, 0, NB_CUE); decks[d] = k; fire("onTrackLoading", d, true);
        // The file is decoded only when the main looper runs this posted task, and analysed in a
        // further posted task, so onTrackLoaded and onAllDataExtracted come only once the test
        // lets the main looper run.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (decks[d] != k) return;
            if (!decode(k, path)) {
                fire("onTrackUnloaded", d, true);
                return;
            }
            if (preload != null && preload.getCuePoints() != null) {
                System.arraycopy(preload.getCuePoints(), 0, k.cues, 0, Math.min(NB_CUE, preload.getCuePoints().length));
            }
            k.loaded = true; fire("onTrackLoaded", d, true);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (decks[d] != k) return; fire("onComputationStarted", d);
                SoundSystemPreloadAnalyseData data = preload == null ? null : preload.getPreloadAnalyseData();
                // Analysis is this class's own estimate from the decoded samples, so BPM and beats
                // can differ from what the native engine finds for the same file.
                if (data != null && data.getBeatList() != null && data.getBpm() > 0) restore(k, data); else analyse(k);
                fire("onComputationComplete", d); fire("onAllDataExtracted", d);
            });
        });
    }
    static boolean decode(Deck k, String path) {
        try (AudioInputStream in = CachedTrackInput.open(path)) {
            AudioFormat f = in.getFormat();
            AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
            ByteBuffer bytes = ByteBuffer.wrap(AudioSystem.getAudioInputStream(pcm, in).readAllBytes());
            short[] data = new short[bytes.capacity() / 2]; bytes.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data);
            k.pcm = data; k.channels = f.getChannels(); k.rate = (int) f.getSampleRate(); k.frames = data.length / k.channels;
            return k.frames > 0;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }
    /** BPM from the autocorrelation of the onset envelope (10 ms hops), beats at its best phase. */
    static void analyse(Deck k) {
        int hop = Math.max(1, k.rate / 100), count = k.frames / hop; float[] env = new float[count]; double previous = 0;
        for (int h = 0; h < count; h++) {
            double e = 0;
            for (int i = h * hop; i < (h + 1) * hop; i++) e += sample(k, i, 0) * sample(k, i, 0) + sample(k, i, 1) * sample(k, i, 1);
            e = Math.sqrt(e / hop); env[h] = (float) Math.max(0, e - previous); previous = e;
        }
        int minLag = (int) (6000 / ShadowSSConstantsInterface.BPM_MAX), maxLag = (int) (6000 / ShadowSSConstantsInterface.BPM_MIN);
        float[] xc = new float[maxLag + 2]; int best = 0;
        for (int lag = minLag; lag <= maxLag + 1 && lag < count; lag++) {
            double s = 0; for (int h = lag; h < count; h++) s += env[h] * env[h - lag]; xc[lag] = (float) (s / (count - lag));
            if (lag <= maxLag && (best == 0 || xc[lag] > xc[best] * 1.05f)) best = lag;
        }
        k.version = ShadowSSConstantsInterface.ANALYSE_VERSION; k.xcorr = xc;
        if (best == 0 || xc[best] <= 0) {
            k.bpm = 0; k.beats = new float[0];
        } else {
            // The lag's neighbourhood in 1/50 hop steps, each with its best phase: beats where onsets are.
            double bestSum = -1, period = best, phase = 0;
            for (double q = best - 1; q <= best + 1; q += 0.02) {
                for (double p = 0; p < q; p += 0.25) {
                    double s = 0;
                    for (double t = p; t + 0.5 < count; t += q) s += env[(int) Math.round(t)];
                    if (s > bestSum) { bestSum = s; period = q; phase = p; }
                }
            }
            if (phase >= period - 1) phase = Math.max(0, phase - period); // an onset just inside the first hop
            k.bpm = (float) (6000 / period); k.beats = new float[(int) ((count - phase) / period) + 1];
            for (int i = 0; i < k.beats.length; i++) k.beats[i] = (float) ((phase + i * period) * hop);
        }
        k.savedBpm = k.bpm; k.savedBeats = k.beats; k.computed = true;
    }
    static void restore(Deck k, SoundSystemPreloadAnalyseData data) {
        k.bpm = k.savedBpm = data.getBpm(); k.beats = k.savedBeats = data.getBeatList();
        k.xcorr = data.getXcorr() != null ? data.getXcorr() : new float[0]; k.offset = (char) data.getBeatSequenceOffset();
        k.version = data.getVersion(); k.computed = true;
    }
    @Implementation protected static synchronized void setupResultsAnalyseWithPreloadAnalyseData(int d, SoundSystemPreloadAnalyseData data) {
        restore(decks[d], data); fire("onComputationComplete", d);
    }
    @Implementation protected static boolean getIsLoaded(int d) { return decks[d].loaded; }
    @Implementation protected static int getTotalNumberFrames(int d) { return decks[d].frames; }
    @Implementation protected static float getSampleRate(int d) { return decks[d].loaded ? decks[d].rate : outRate; }
    @Implementation protected static boolean getIsComputationComplete(int d) { return decks[d].computed; }
    /**
     * Only 0 or 1: analysis finishes in one step, with no progress in between.
     */
    @Implementation protected static float getComputationProgressRatio(int d) { return decks[d].computed ? 1 : 0; }
    @Implementation protected static float getBPM(int d) { return decks[d].bpm; }
    @Implementation protected static float getAnalyseBpm(int d) { return decks[d].bpm; }
    @Implementation protected static float[] getBeatList(int d) { return decks[d].beats; }
    @Implementation protected static float[] getAnalyseBeatList(int d) { return decks[d].beats; }
    @Implementation protected static int getAnalyseBeatListLength(int d) { return decks[d].beats.length; }
    @Implementation protected static float[] getAnalyseXCorr(int d) { return decks[d].xcorr; }
    @Implementation protected static int getAnalyseXCorrLength(int d) { return decks[d].xcorr.length; }
    @Implementation protected static int getAnalyseVersion(int d) { return decks[d].version; }
    @Implementation protected static int getBeatSequenceOffset(int d) { return decks[d].offset; }
    @Implementation protected static void setAnalyseBeatSequenceOffset(int d, char offset) { decks[d].offset = offset; }
    // Manual BPM correction: halve, double, tap, place, cancel.
    static void corrected(Deck k, float bpm, float[] beats) { k.bpm = bpm; k.beats = beats; fire("onComputationComplete", k.id); }
    @Implementation protected static synchronized void onManualAnalyzeCorrectionDivisionButtonClick(int d) {
        Deck k = decks[d]; float[] half = new float[(k.beats.length + 1) / 2];
        for (int i = 0; i < half.length; i++) half[i] = k.beats[2 * i]; corrected(k, k.bpm / 2, half);
    }
    @Implementation protected static synchronized void onManualAnalyzeCorrectionMultiplicationButtonClick(int d) {
        Deck k = decks[d]; float[] twice = new float[Math.max(0, k.beats.length * 2 - 1)];
        for (int i = 0; i < twice.length; i++) twice[i] = i % 2 == 0 ? k.beats[i / 2] : (k.beats[i / 2] + k.beats[i / 2 + 1]) / 2;
        corrected(k, k.bpm * 2, twice);
    }
    @Implementation protected static synchronized void manualAnalyzeCorrectionTapped(int d) {
        Deck k = decks[d]; long now = SystemClock.uptimeMillis(), interval = now - k.lastTap;
        if (k.taps > 0 && interval > 2000) {
            k.taps = 0; fire("onManualAnalyzeCorrectorTapFailed", d, 1);
        }
        k.lastTap = now;
        if (++k.taps >= 4 && interval > 0) {
            double[] grid = new double[]{getReadPosition(k)};
            setManualAnalyzeCorrectionWithPositions(d, grid, k.rate * interval / 1000.0, false);
        }
    }
    @Implementation protected static int getManualAnalyzeCorrectionTappedStep(int d) { return decks[d].taps; }
    /** A beat at each given position, then every beatBase frames either side of them. */
    @Implementation protected static synchronized void setManualAnalyzeCorrectionWithPositions(int d, double[] positions, double beatBase, boolean reset) {
        Deck k = decks[d];
        if (reset || positions.length == 0 || beatBase <= 0) {
            cancelManualAnalyzeCorrection(d);
            return;
        }
        double first = positions[0] % beatBase; float[] beats = new float[(int) ((k.frames - first) / beatBase) + 1];
        for (int i = 0; i < beats.length; i++) beats[i] = (float) (first + i * beatBase);
        corrected(k, (float) (60.0 * k.rate / beatBase), beats);
    }
    @Implementation protected static synchronized void cancelManualAnalyzeCorrection(int d) {
        decks[d].taps = 0; corrected(decks[d], decks[d].savedBpm, decks[d].savedBeats);
    }

    // ---- transport and position ----
    @Implementation protected static synchronized void play(int d) {
        Deck k = decks[d]; advance(); if (!k.loaded || k.playing) return; k.playing = true;
        fire("onPlayingStatusChange", true, d); scheduleEnd();
    }
    @Implementation protected static void pause(int d) { stop(decks[d]); }
    @Implementation protected static boolean getIsPlaying(int d) { return decks[d].playing; }
    /** Stops the deck, goes back to the start and leaves any loop or roll. */
    @Implementation protected static synchronized void reset(int d) {
        stop(decks[d]); setLoopActive(d, false); setRollActive(d, false); seekToFrame(d, 0);
    }
    static synchronized double getReadPosition(Deck k) { advance(); return k.pos; }
    @Implementation protected static ByteBuffer getNativeReadPositionSharedMemory(int d) {
        decks[d].posMem.putDouble(0, getReadPosition(decks[d]));
        return decks[d].posMem;
    }
    @Implementation protected static synchronized void seekToFrame(int d, double position) {
        Deck k = decks[d]; advance();
        k.pos = k.rollPos = k.sleepPos = k.scratchTarget = Math.max(0, Math.min(position, k.frames)); scheduleEnd();
    }
    @Implementation protected static void setReadPosition(int d, float position) { seekToFrame(d, position); }
    @Implementation protected static void setProjectionReadPosition(int d, double position) { seekToFrame(d, position); }
    @Implementation protected static double getProjectionReadPosition(int d) { return getReadPosition(decks[d]); }
    @Implementation protected static double getSleepReadPosition(int d) { return decks[d].sleep ? decks[d].sleepPos : getReadPosition(decks[d]); }
    @Implementation protected static boolean getIsSleepComputing(int d) { return decks[d].sleep; }
    @Implementation protected static float getVinylAngle(int d) {
        Deck k = decks[d];
        double turns = getReadPosition(k) / (k.loaded ? k.rate : outRate) / SECONDS_PER_TURN;
        return (float) ((turns - Math.floor(turns)) * 2 * Math.PI);
    }
    static float beatProgress(Deck k, int beatsPerCycle) {
        double first = k.beats.length > 0 ? k.beats[0] : 0, t = (getReadPosition(k) - first) / beatFrames(k) / beatsPerCycle;
        return k.loaded ? (float) (t - Math.floor(t)) : 0;
    }
    @Implementation protected static float getCurrentBeatProgress(int d) { return beatProgress(decks[d], 1); }
    @Implementation protected static float getCurrentSequenceProgress(int d) { return beatProgress(decks[d], 4); }
    @Implementation protected static int getCurrentBeatGridIndex(int d) { return (int) (beatProgress(decks[d], 16) * 16); }
    @Implementation protected static float getClosestBeatQuarterFromPosition(float position, int d) {
        Deck k = decks[d];
        double first = k.beats.length > 0 ? k.beats[0] : 0, quarter = beatFrames(k) / 4;
        return (float) (first + Math.round((position - first) / quarter) * quarter);
    }
    static float level(Deck k, int channel) {
        if (!k.loaded || !k.playing) return 0; double sum = 0;
        int from = (int) Math.min(getReadPosition(k), k.frames - 1), to = Math.min(k.frames, from + 1024);
        for (int i = from; i < to; i++) sum += sample(k, i, channel) * sample(k, i, channel);
        return (float) (Math.sqrt(sum / Math.max(1, to - from)) * f(k.id, "Gain") * f(k.id, "Fader"));
    }
    @Implementation protected static float getVuMeterChannel1Value(int d) { return level(decks[d], 0); }
    @Implementation protected static float getVuMeterChannel2Value(int d) { return level(decks[d], 1); }
    /**
     * The second VU values repeat the first ones; there is no separate second meter here.
     */
    @Implementation protected static float getVuMeterChannel1SecondValue(int d) { return level(decks[d], 0); }
    @Implementation protected static float getVuMeterChannel2SecondValue(int d) { return level(decks[d], 1); }
    /**
     * There is no braking curve: a playing deck reports its current pitch at once, and the
     * brake-in and brake-out durations are kept but never used.
     */
    @Implementation protected static float getBrakingSpeed(int d) { return decks[d].playing ? pitch(decks[d]) : 0; }

    // ---- scratch ----
    @Implementation protected static ByteBuffer getNativeScratchSharedMemory(int d) { return decks[d].scratchMem; }
    @Implementation protected static synchronized void setScratchStart(int d, float angle) {
        Deck k = decks[d]; advance(); if (k.scratching || !k.loaded) return; k.scratchMem.putFloat(0, angle); k.lastAngle = angle;
        k.scratchTarget = k.pos; k.sleep = k.playing && f(d, "ScratchMode") == SCRATCH_MODE_SLEEP; k.sleepPos = k.pos;
        k.scratching = true; fire("onScratchActiveChanged", d, true);
    }
    @Implementation protected static synchronized void setScratchAngle(int d, float angle) { decks[d].scratchMem.putFloat(0, angle); advance(); }
    @Implementation protected static synchronized void setScratchEnd(int d) {
        Deck k = decks[d]; advance(); if (!k.scratching) return; k.scratching = false;
        if (k.sleep) k.pos = k.rollPos = k.sleepPos; k.sleep = false; fire("onScratchActiveChanged", d, false); scheduleEnd();
    }
    @Implementation protected static boolean getIsScratchActive(int d) { return decks[d].scratching; }
    /** Inertia switched on is the hand leaving the vinyl: the scratch ends. */
    @Implementation protected static void setInertiaActive(int d, boolean on) { set(d, "InertiaActive", on, null); if (on) setScratchEnd(d); }

    // ---- cues ----
    @Implementation protected static double getCuePointForCueIndex(int d, int cue) { return decks[d].cues[cue]; }
    @Implementation protected static int getCueModeForCueIndex(int d, int cue) { return decks[d].cueMode[cue]; }
    @Implementation protected static int getCueJumpModeForCueIndex(int d, int cue) { return decks[d].jumpMode[cue]; }
    @Implementation protected static boolean getIsCuePressForCueIndex(int d, int cue) { return decks[d].pressedCue == cue; }
    @Implementation protected static synchronized void setCuePositionForCueIndex(int d, double position, int cue) {
        if (decks[d].cues[cue] == position) return; decks[d].cues[cue] = position; fire("onCuePointForCueIndexChanged", d, cue);
    }
    @Implementation protected static void setCuePointForCueIndex(int d, int cue) { setCuePositionForCueIndex(d, getReadPosition(decks[d]), cue); }
    @Implementation protected static void removeCuePointForCueIndex(int d, int cue) { setCuePositionForCueIndex(d, 0, cue); }
    // The cue calls arrive as (deck, mode, cueIndex).
    @Implementation protected static synchronized void setCueMode(int d, int mode, int cue) {
        if (decks[d].cueMode[cue] == mode) return; decks[d].cueMode[cue] = mode; fire("onCueModeChanged", d, cue);
    }
    @Implementation protected static synchronized void setCueJumpMode(int d, int mode, int cue) {
        if (decks[d].jumpMode[cue] == mode) return; decks[d].jumpMode[cue] = mode; fire("onCueJumpModeChanged", d, cue);
    }
    /**
     * Pressing an unset cue sets it at the read position; pressing a set one jumps to it (a CUE-mode
     * cue plays while held and, released, goes back to the cue and stops if the deck was stopped).
     */
    @Implementation protected static synchronized void setCuePress(int d, boolean press, int cue) {
        Deck k = decks[d]; if (press == (k.pressedCue == cue)) return;
        if (press) {
            k.pressedCue = cue; fire("onCuePressChanged", d, cue); k.playingBeforeCue = k.playing;
            if (k.cues[cue] == 0) {
                setCuePointForCueIndex(d, cue);
                return;
            }
            seekToFrame(d, k.cues[cue]); if (k.cueMode[cue] == CUE_MODE_CUE) play(d);
        } else {
            k.pressedCue = -1; fire("onCuePressChanged", d, cue);
            if (k.cueMode[cue] == CUE_MODE_CUE && !k.playingBeforeCue && k.cues[cue] != 0) {
                stop(k); seekToFrame(d, k.cues[cue]);
            }
        }
    }

    // ---- loops and rolls ----
    @Implementation protected static double getLoopIn(int d) { return decks[d].loopIn; }
    @Implementation protected static double getLoopOut(int d) { return decks[d].loopOut; }
    @Implementation protected static boolean getIsLoopActive(int d) { return decks[d].loop; }
    @Implementation protected static double getRollIn(int d) { return decks[d].rollIn; }
    @Implementation protected static double getRollOut(int d) { return decks[d].rollOut; }
    @Implementation protected static boolean getIsRollActive(int d) { return decks[d].roll; }
    @Implementation protected static float getLoopBpmMultipleForDeck(int d) { return decks[d].loopMultiple; }
    @Implementation protected static synchronized void setLoopIn(int d, double in) {
        advance(); if (decks[d].loopIn == in) return; decks[d].loopIn = in; fire("onLoopInChanged", d, in);
    }
    @Implementation protected static synchronized void setLoopOut(int d, double out) {
        advance(); if (decks[d].loopOut == out) return; decks[d].loopOut = out; fire("onLoopOutChanged", d, out);
        setLoopActive(d, decks[d].loop);
    }
    /** A loop needs its out after its in; the deck jumps in when it stands outside. */
    @Implementation protected static synchronized void setLoopActive(int d, boolean on) {
        Deck k = decks[d]; advance(); on = on && k.loopOut > k.loopIn;
        if (on && (k.pos >= k.loopOut || k.pos < k.loopIn && f(d, "LoopJumpMode") == LOOP_JUMP_STANDARD)) seekToFrame(d, k.loopIn);
        if (k.loop == on) return; k.loop = on; fire("onLoopActiveChanged", d, on); scheduleEnd();
    }
    @Implementation protected static synchronized void activateLoopBPMScaledWithBpmMultipleForDeck(float multiple, int d) {
        Deck k = decks[d]; k.loopMultiple = multiple; setLoopIn(d, getReadPosition(k));
        setLoopOut(d, k.loopIn + multiple * beatFrames(k)); setLoopActive(d, true);
    }
    @Implementation protected static synchronized void setLoopBPMScaledWithBpmMultipleForDeck(float multiple, int d) {
        decks[d].loopMultiple = multiple;
        if (decks[d].loopOut > decks[d].loopIn) setLoopOut(d, decks[d].loopIn + multiple * beatFrames(decks[d]));
    }
    /** Rounds the loop to whole quarter beats. */
    @Implementation protected static synchronized void setLoopOutBPMScaledForDeck(int d) {
        Deck k = decks[d];
        double quarters = Math.max(1, Math.round((k.loopOut - k.loopIn) / beatFrames(k) * 4));
        k.loopMultiple = (float) (quarters / 4); setLoopOut(d, k.loopIn + k.loopMultiple * beatFrames(k));
    }
    @Implementation protected static synchronized void setRollIn(int d, double in) {
        advance(); if (decks[d].rollIn == in) return; decks[d].rollIn = in; fire("onRollInChanged", d, in);
    }
    @Implementation protected static synchronized void setRollOut(int d, double out) {
        advance(); if (decks[d].rollOut == out) return; decks[d].rollOut = out; fire("onRollOutChanged", d, out);
    }
    /** While a roll plays, the deck keeps counting; when it ends the deck is where it would have been. */
    @Implementation protected static synchronized void setRollActive(int d, boolean on) {
        Deck k = decks[d]; advance(); on = on && k.rollOut > k.rollIn; if (k.roll == on) return; k.roll = on;
        if (on) k.rollPos = k.pos; else k.pos = Math.min(k.rollPos, k.frames); fire("onRollActiveChanged", d, on); scheduleEnd();
    }
    @Implementation protected static synchronized void activateRollBPMScaledWithBpmMultipleForDeck(float multiple, int d) {
        Deck k = decks[d]; setRollIn(d, getReadPosition(k)); setRollOut(d, k.rollIn + multiple * beatFrames(k));
        setRollActive(d, true);
    }
    @Implementation protected static void setRollOutBPMScaledWithBpmMultipleForDeck(float multiple, int d) {
        setRollOut(d, decks[d].rollIn + multiple * beatFrames(decks[d]));
    }

    // ---- recording ----
    @Implementation protected static synchronized void startRecord(String path) {
        advance(); if (record != null) return;
        try {
            record = new RandomAccessFile(path, "rw"); record.setLength(0); recordFrames = 0; writeWavHeader(record, 0, outRate);
        } catch (IOException e) {
            record = null;
        }
    }
    @Implementation protected static synchronized void stopRecord() { advance(); closeRecord(); }
    @Implementation protected static boolean getIsRecording() { return record != null; }
    @Implementation protected static synchronized double getCurrentRecordDuration() { advance(); return (double) recordFrames / outRate; }

    // ---- settings kept per deck, each reported once when it changes ----
    @Implementation protected static void setGain(int d, float v) { set(d, "Gain", v); }
    @Implementation protected static float getGain(int d) { return f(d, "Gain"); }
    @Implementation protected static void setFader(int d, float v) { set(d, "Fader", v); }
    @Implementation protected static float getFader(int d) { return f(d, "Fader"); }
    @Implementation protected static void setPitch(int d, float v) { set(d, "Pitch", v); scheduleEnd(); }
    @Implementation protected static float getPitch(int d) { return f(d, "Pitch"); }
    @Implementation protected static void setPitchMode(int d, int v) { set(d, "PitchMode", v); }
    @Implementation protected static int getPitchMode(int d) { return (int) f(d, "PitchMode"); }
    @Implementation protected static void setPitchBendActive(int d, boolean v) { set(d, "PitchBendActive", v, null); }
    @Implementation protected static boolean getIsPitchBendActive(int d) { return b(d, "PitchBendActive"); }
    /**
     * The EQ gains are kept and reported, but no band is filtered; only Gain, Fader and the
     * cross-fader scale the recorded mix.
     */
    @Implementation protected static float setEqHighGain(int d, float v) { set(d, "EqHighGain", v); return v; }
    @Implementation protected static float setEqMedGain(int d, float v) { set(d, "EqMedGain", v); return v; }
    @Implementation protected static float setEqLowGain(int d, float v) { set(d, "EqLowGain", v); return v; }
    @Implementation protected static float getEqHighGain(int d) { return f(d, "EqHighGain"); }
    @Implementation protected static float getEqMedGain(int d) { return f(d, "EqMedGain"); }
    @Implementation protected static float getEqLowGain(int d) { return f(d, "EqLowGain"); }
    /**
     * Scratch mode matters only at scratch start, where SCRATCH_MODE_SLEEP lets a playing deck
     * keep counting under the hand; seek and vinyl modes are kept and nothing more.
     */
    @Implementation protected static void setScratchMode(int d, int v) { set(d, "ScratchMode", v, null); }
    @Implementation protected static int getScratchMode(int d) { return (int) f(d, "ScratchMode"); }
    @Implementation protected static void setSeekMode(int d, int v) { set(d, "SeekMode", v, null); }
    @Implementation protected static int getSeekMode(int d) { return (int) f(d, "SeekMode"); }
    @Implementation protected static void setVinylMode(int d, int v) { set(d, "VinylMode", v, null); }
    @Implementation protected static int getVinylMode(int d) { return (int) f(d, "VinylMode"); }
    @Implementation protected static void setLoopJumpMode(int d, int v) { set(d, "LoopJumpMode", v); }
    @Implementation protected static int getLoopJumpMode(int d) { return (int) f(d, "LoopJumpMode"); }
    /**
     * The inertia, quick start and scratch smoothness factors are stored and reported but never
     * change how a deck moves.
     */
    @Implementation protected static void setInertiaFactor(int d, float v) { set(d, "InertiaFactor", v); }
    @Implementation protected static float getInertiaFactor(int d) { return f(d, "InertiaFactor"); }
    @Implementation protected static void setQuickStartFactor(int d, float v) { set(d, "QuickStartFactor", v); }
    @Implementation protected static float getQuickStartFactor(int d) { return f(d, "QuickStartFactor"); }
    @Implementation protected static void setScratchSmoothnessFactor(int d, float v) { set(d, "ScratchSmoothnessFactor", v); }
    @Implementation protected static float getScratchSmoothnessFactor(int d) { return f(d, "ScratchSmoothnessFactor"); }
    @Implementation protected static void setBrakeInDuration(int d, float v) { set(d, "BrakeInDuration", v); }
    @Implementation protected static float getBrakeInDuration(int d) { return f(d, "BrakeInDuration"); }
    @Implementation protected static void setBrakeOutDuration(int d, float v) { set(d, "BrakeOutDuration", v); }
    @Implementation protected static float getBrakeOutDuration(int d) { return f(d, "BrakeOutDuration"); }
    @Implementation protected static void setReverseActive(int d, boolean v) { set(d, "ReverseActive", v); scheduleEnd(); }
    @Implementation protected static boolean getIsReverseActive(int d) { return b(d, "ReverseActive"); }
    @Implementation protected static void setDoubleFlipActive(int d, boolean v) { set(d, "DoubleflipActive", v); }
    @Implementation protected static boolean getIsDoubleFlipActive(int d) { return b(d, "DoubleflipActive"); }
    /**
     * Precueing is only kept and reported; there is no separate cue mix for it to feed.
     */
    @Implementation protected static void setPrecueingActive(int d, boolean v) { set(d, "PrecueingActive", v); }
    @Implementation protected static boolean getIsPrecueing(int d) { return b(d, "PrecueingActive"); }
    @Implementation protected static void setBeatGridActive(int d, boolean v) { set(d, "BeatGridActive", v, "onBeatGridStatusDidChanged"); }
    @Implementation protected static boolean getIsBeatGridActive(int d) { return b(d, "BeatGridActive"); }
    @Implementation protected static void setBeatGridMatrice(int d, int[] v) { set(d, "BeatGridMatrice", v.clone(), "onBeatGridMatriceDidChanged"); }
    @Implementation protected static int[] getBeatGridMatrice(int d) { Object v = map(d).get("BeatGridMatrice"); return v == null ? new int[16] : (int[]) v; }
    @Implementation protected static void setLittleSpectrumSize(int d, int v) { set(d, "LittleSpectrumSize", v, null); }
    @Implementation protected static void setContinuousSynchronisationActive(int d, boolean v) {
        if (set(d, "ContinuousSynchronisationActive", v, null)) {
            fire("onContinuousSynchronisationMatriceChanged", new boolean[]{b(0, "ContinuousSynchronisationActive"),
                    b(1, "ContinuousSynchronisationActive")}, d);
        }
    }
    @Implementation protected static boolean getIsContinuousSynchronisationActive(int d) { return b(d, "ContinuousSynchronisationActive"); }
    @Implementation protected static boolean getIsContinuousSynchronisationPosibleOnSlave(int d) { return decks[d].bpm > 0 && decks[1 - d].bpm > 0; }
    // Effects
    @Implementation protected static void setEchoActive(int d, boolean v) { set(d, "EchoActive", v); }
    /**
     * Like echo, every effect setting from here on is stored and reported once per change, yet
     * none alters a sample of the recorded mix.
     */
    @Implementation protected static boolean getEchoActive(int d) { return b(d, "EchoActive"); }
    @Implementation protected static void setEchoOutActive(int d, boolean v) { set(d, "EchoOutActive", v); }
    @Implementation protected static boolean getEchoOutActive(int d) { return b(d, "EchoOutActive"); }
    @Implementation protected static void setEchoDryWet(int d, float v) { set(d, "EchoDryWet", v); }
    @Implementation protected static float getEchoDryWet(int d) { return f(d, "EchoDryWet"); }
    @Implementation protected static void setEchoGain(int d, float v) { set(d, "EchoGain", v); }
    @Implementation protected static float getEchoGain(int d) { return f(d, "EchoGain"); }
    @Implementation protected static void setIsFlangerActive(int d, boolean v) { set(d, "FlangerActive", v); }
    @Implementation protected static boolean getIsFlangerActive(int d) { return b(d, "FlangerActive"); }
    @Implementation protected static void setFlangerSpeed(int d, float v) { set(d, "FlangerSpeed", v); }
    @Implementation protected static float getFlangerSpeed(int d) { return f(d, "FlangerSpeed"); }
    @Implementation protected static void setFlangerDepth(int d, float v) { set(d, "FlangerDepth", v); }
    @Implementation protected static float getFlangerDepth(int d) { return f(d, "FlangerDepth"); }
    @Implementation protected static void setFlangerDryWet(int d, float v) { set(d, "FlangerDryWet", v); }
    @Implementation protected static float getFlangerDryWet(int d) { return f(d, "FlangerDryWet"); }
    @Implementation protected static void setFlangerDelay(int d, float v) { set(d, "FlangerDelay", v); }
    @Implementation protected static float getFlangerDelay(int d) { return f(d, "FlangerDelay"); }
    @Implementation protected static void setPhaserActive(int d, boolean v) { set(d, "PhaserActive", v); }
    @Implementation protected static boolean getIsPhaserActive(int d) { return b(d, "PhaserActive"); }
    @Implementation protected static void setPhaserDryWet(int d, float v) { set(d, "PhaserDryWet", v); }
    @Implementation protected static float getPhaserDryWet(int d) { return f(d, "PhaserDryWet"); }
    @Implementation protected static void setPhaserFrequency(int d, float v) { set(d, "PhaserFrequency", v); }
    @Implementation protected static float getPhaserFrequency(int d) { return f(d, "PhaserFrequency"); }
    @Implementation protected static void setResonatorActive(int d, boolean v) { set(d, "ResonatorActive", v); }
    @Implementation protected static boolean getIsResonatorActive(int d) { return b(d, "ResonatorActive"); }
    @Implementation protected static void setResonatorDryWet(int d, float v) { set(d, "ResonatorDryWet", v); }
    @Implementation protected static float getResonatorDryWet(int d) { return f(d, "ResonatorDryWet"); }
    @Implementation protected static void setResonatorDelayMS(int d, float v) { set(d, "ResonatorDelayMS", v); }
    @Implementation protected static float getResonatorDelayMS(int d) { return f(d, "ResonatorDelayMS"); }
    @Implementation protected static void setSchroderReverberationActive(int d, boolean v) { set(d, "SchroderReverberationActive", v); }
    @Implementation protected static boolean getIsSchroderReverberationActive(int d) { return b(d, "SchroderReverberationActive"); }
    @Implementation protected static void setSchroderReverberationRVT(int d, float v) { set(d, "SchroderReverberationRVT", v); }
    @Implementation protected static float getSchroderReverberationRVT(int d) { return f(d, "SchroderReverberationRVT"); }
    @Implementation protected static void setSchroderReverberationDryWet(int d, float v) { set(d, "SchroderReverberationDryWet", v); }
    @Implementation protected static float getSchroderReverberationDryWet(int d) { return f(d, "SchroderReverberationDryWet"); }
    @Implementation protected static void setAbsorbActive(int d, boolean v) { set(d, "AbsorbActive", v); }
    @Implementation protected static boolean getIsAbsorbActive(int d) { return b(d, "AbsorbActive"); }
    @Implementation protected static void setAbsorbLHFreq(int d, float v) { set(d, "AbsorbLHFreq", v); }
    @Implementation protected static float getAbsorbLHFreq(int d) { return f(d, "AbsorbLHFreq"); }
    @Implementation protected static void setAbsorbAutoSequenceActive(int d, boolean v) { set(d, "AbsorbAutoSequenceActive", v); }
    @Implementation protected static boolean getIsAbsorbAutoSequenceActive(int d) { return b(d, "AbsorbAutoSequenceActive"); }
    @Implementation protected static void setBlissActive(int d, boolean v) { set(d, "BlissActive", v); }
    @Implementation protected static boolean getIsBlissActive(int d) { return b(d, "BlissActive"); }
    @Implementation protected static void setBlissFrequency(int d, float v) { set(d, "BlissFrequency", v); }
    @Implementation protected static float getBlissFrequency(int d) { return f(d, "BlissFrequency"); }
    @Implementation protected static void setBlissGain(int d, float v) { set(d, "BlissGain", v); }
    @Implementation protected static float getBlissGain(int d) { return f(d, "BlissGain"); }
    @Implementation protected static void setGateActive(int d, boolean v) { set(d, "GateActive", v); }
    @Implementation protected static boolean getIsGateActive(int d) { return b(d, "GateActive"); }
    @Implementation protected static void setGateFadeDuration(int d, float v) { set(d, "GateFadeDuration", v); }
    @Implementation protected static float getGateFadeDuration(int d) { return f(d, "GateFadeDuration"); }
    @Implementation protected static void setGateIntervalMux(int d, float v) { set(d, "GateIntervalMux", v); }
    @Implementation protected static float getGateIntervalMux(int d) { return f(d, "GateIntervalMux"); }
    @Implementation protected static void setOverloopActive(int d, boolean v) { set(d, "OverloopActive", v); }
    @Implementation protected static boolean getIsOverloopActive(int d) { return b(d, "OverloopActive"); }
    @Implementation protected static void setOverloopNumberOfBeat(int d, int v) { set(d, "OverloopNumberOfBeat", v); }
    @Implementation protected static int getOverloopNumberOfBeat(int d) { return (int) f(d, "OverloopNumberOfBeat"); }
    @Implementation protected static void setOverloopGain(int d, float v) { set(d, "OverloopGain", v); }
    @Implementation protected static float getOverloopGain(int d) { return f(d, "OverloopGain"); }
    @Implementation protected static void setCvTKFilterActive(int d, boolean v) { set(d, "CvTKFilterActive", v); }
    @Implementation protected static boolean getIsCvTKFilterActive(int d) { return b(d, "CvTKFilterActive"); }
    @Implementation protected static void setCvTKFilterQ(int d, float v) { set(d, "CvTKFilterQ", v); }
    @Implementation protected static float getCvTKFilterQ(int d) { return f(d, "CvTKFilterQ"); }
    @Implementation protected static void setDvTKFilterActive(int d, boolean v) { set(d, "DvTKFilterActive", v); }
    @Implementation protected static boolean getIsDvTKFilterActive(int d) { return b(d, "DvTKFilterActive"); }
    @Implementation protected static void setDvTKFilterQ(int d, float v) { set(d, "DvTKFilterQ", v); }
    @Implementation protected static float getDvTKFilterQ(int d) { return f(d, "DvTKFilterQ"); }
    // The X / Y pad of the TK filters: X is the low cut, Y the high cut, both 0..1, 20 Hz..20 kHz.
    static void pad(int d, String filter, float x, float y) {
        boolean changed = set(d, filter + "X", x, null) | set(d, filter + "Y", y, null);
        if (changed) fire("on" + filter + "XandYChanged", d);
    }
    static float hertz(float ratio) { return (float) (20 * Math.pow(1000, ratio)); }
    @Implementation protected static void setCvTKFilterXandY(int d, float x, float y) { pad(d, "CvTKFilter", x, y); }
    @Implementation protected static void setDvTKFilterXandY(int d, float x, float y) { pad(d, "DvTKFilter", x, y); }
    @Implementation protected static float getCvTKFilterLF(int d) { return f(d, "CvTKFilterX"); }
    @Implementation protected static float getCvTKFilterHF(int d) { return f(d, "CvTKFilterY"); }
    @Implementation protected static float getDvTKFilterLF(int d) { return f(d, "DvTKFilterX"); }
    @Implementation protected static float getDvTKFilterHF(int d) { return f(d, "DvTKFilterY"); }
    @Implementation protected static float getRealCvTKFilterLF(int d) { return hertz(f(d, "CvTKFilterX")); }
    @Implementation protected static float getRealCvTKFilterHF(int d) { return hertz(f(d, "CvTKFilterY")); }
    @Implementation protected static float getRealDvTKFilterLF(int d) { return hertz(f(d, "DvTKFilterX")); }
    @Implementation protected static float getRealDvTKFilterHF(int d) { return hertz(f(d, "DvTKFilterY")); }

    // ---- settings of the whole mixer ----
    @Implementation protected static void setCrossFader(float v) { set(-1, "CrossFader", v, null); }
    @Implementation protected static float getCrossFader() { return global.containsKey("CrossFader") ? f(-1, "CrossFader") : 0.5f; }
    @Implementation protected static void setCrossFaderMode(int v) { set(-1, "CrossFaderMode", v, null); }
    @Implementation protected static int getCrossFaderMode() { return global.containsKey("CrossFaderMode") ? (int) f(-1, "CrossFaderMode") : 1; }
    @Implementation protected static void setPrecueingGain(float v) { set(-1, "PrecueingGain", v); }
    @Implementation protected static float getPrecueingGain() { return f(-1, "PrecueingGain"); }
    @Implementation protected static void setPrecueingMix(float v) { set(-1, "PrecueingMix", v); }
    @Implementation protected static float getPrecueingMix() { return f(-1, "PrecueingMix"); }
    @Implementation protected static void setPrecueingRenderingON(boolean v) { set(-1, "PrecueingRenderingON", v); }
    @Implementation protected static boolean getIsPrecueingRenderingON() { return b(-1, "PrecueingRenderingON"); }
    @Implementation protected static void setTurntableBrakeInDuration(float v) { set(-1, "TurntableBrakeInDuration", v, null); }
    @Implementation protected static void setTurntableBrakeOutDuration(float v) { set(-1, "TurntableBrakeOutDuration", v, null); }
    @Implementation protected static void setTimecodeTargetDeck(int v) { set(-1, "TimecodeTargetDeck", v, null); }
    @Implementation protected static void setTimecodeVinylType(int v) { set(-1, "TimecodeVinylType", v, null); }
    @Implementation protected static boolean getTimecodeActive() { return b(-1, "TimecodeActive"); }
    @Implementation protected static boolean getExternalAudioActive() { return b(-1, "ExternalAudioActive"); }
    /**
     * Only the target deck and vinyl type are kept; TimecodeActive stays as it was and no timecode
     * signal is ever read.
     */
    @Implementation protected static void enableTimecode(int targetDeck, int vinylType) {
        setTimecodeTargetDeck(targetDeck); setTimecodeVinylType(vinylType);
    }
    @Implementation protected static void setTimecodeActive(boolean on) {
        if (set(-1, "TimecodeActive", on, null)) fire("onTimecodeStateChanged", on ? 1 : 0);
    }
    @Implementation protected static void disableTimecode() { setTimecodeActive(false); }
    /**
     * Only the flag and its callback change; no external input is captured or mixed.
     */
    @Implementation protected static void setExternalAudioActive(boolean on) {
        if (set(-1, "ExternalAudioActive", on, null)) fire("onExternalAudioStateChanged", on ? 1 : 0);
    }

    // ---- sampler ----
    @Implementation protected static void prepareSampler(String[] files, int sampler) {
        // Each file is decoded only to test it, then dropped: the sampler index is not used and
        // nothing of the sampler ever plays.
        boolean ready = files != null && files.length > 0;
        for (int i = 0; ready && i < files.length; i++) ready = decode(new Deck(-1), files[i]);
        fire(ready ? "onSamplerPreparationSucceeded" : "onSamplerPreparationFailed");
    }
    @Implementation protected static void attachCrossfader(int sampler, boolean attach) {
        // Only the attach or detach is reported; the sampler and its fader take no part in the
        // mix.
        fire(attach ? "onSamplerCrossfaderAttached" : "onSamplerCrossfaderDetached", sampler);
    }
    @Implementation protected static void setSamplerFader(int sampler, float v) {
        if (set(-1, "SamplerFader" + sampler, v, null)) fire("onSamplerFaderChanged", sampler, v);
    }
    @Implementation protected static float getSamplerFader(int sampler) { return global.containsKey("SamplerFader" + sampler) ? f(-1, "SamplerFader" + sampler) : 1f; }
}
