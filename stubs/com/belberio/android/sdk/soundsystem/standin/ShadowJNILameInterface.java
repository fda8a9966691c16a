package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.utils.JNILameInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for libmp3lame: encodes the WAV file into an MPEG-1 audio stream on a worker thread,
 * reporting progress, then completion, or failure (1 input, 2 output, 3 cancelled). The stream is
 * MPEG-1 Layer I (a 32-band polyphase filter bank, per-band scale factors and a greedy bit
 * allocation), the simplest layer a standard MPEG audio decoder plays, at the nearest Layer I bit
 * rate at or above the one asked for.
 */
@Implements(JNILameInterface.class)
public class ShadowJNILameInterface {
    static final int[] BITRATES = {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448};
    static final int[] RATES = {44100, 48000, 32000};
    static final Map<Long, Thread> running = new ConcurrentHashMap<>();
    static final double[] WINDOW = new double[512];
    static final double[][] MATRIX = new double[32][64];

    static {
        // Low-pass prototype around pi/64 (windowed sine cardinal), its sum 2, alternating in sign
        // by blocks of 64 as the standard's analysis window C[] is.
        double sum = 0, cutoff = 0.0090;
        for (int n = 0; n < 512; n++) {
            double t = n - 256, sinc = t == 0 ? 2 * cutoff : Math.sin(2 * Math.PI * cutoff * t) / (Math.PI * t);
            WINDOW[n] = sinc * (0.42 - 0.5 * Math.cos(2 * Math.PI * n / 512) + 0.08 * Math.cos(4 * Math.PI * n / 512));
            sum += WINDOW[n];
        }
        for (int n = 0; n < 512; n++) WINDOW[n] *= 2 / sum * ((n / 64) % 2 == 0 ? 1 : -1);
        for (int k = 0; k < 32; k++) {
            for (int i = 0; i < 64; i++) MATRIX[k][i] = Math.cos((2 * k + 1) * (i - 16) * Math.PI / 64);
        }
    }

    @Resetter
    public static void reset() {
        running.values().forEach(Thread::interrupt);
        running.clear();
    }

    @Implementation
    protected static void startEncodingRecord(String src, String dst, int numChannels, int sampleRate, int bitRate,
                                              int mode, int quality, long id) {
        // numChannels, sampleRate, mode and quality go unused: the decoded source file sets the
        // channels (two at most) and the rate, while libmp3lame is configured from such settings.
        Thread worker = new Thread(() -> encode(src, dst, bitRate, id), "lame-" + id);
        running.put(id, worker);
        worker.start();
    }

    @Implementation
    protected static boolean cancelEncodingRecord(long id) {
        Thread worker = running.get(id);
        if (worker == null) return false;
        worker.interrupt();
        return true;
    }

    static void encode(String src, String dst, int bitRate, long id) {
        ShadowJNISoundSystemInterface.Deck in = new ShadowJNISoundSystemInterface.Deck(-1);
        if (!ShadowJNISoundSystemInterface.decode(in, src)) {
            finish(id, 1);
            return;
        }
        int channels = Math.min(2, in.channels), rate = in.rate, kbps = BITRATES[BITRATES.length - 1], rateIndex = 0;
        for (int i = BITRATES.length - 1; i >= 0; i--) if (BITRATES[i] >= bitRate) kbps = BITRATES[i];
        while (rateIndex < RATES.length && RATES[rateIndex] != rate) rateIndex++;
        if (rateIndex == RATES.length) rateIndex = 0; // other rates are resampled to 44100 Hz
        double step = (double) rate / RATES[rateIndex];
        int frames = (int) (in.frames / step), count = (frames + 383) / 384;
        double[][] history = new double[channels][512];
        long slotRest = 0;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dst))) {
            for (int frame = 0; frame < count; frame++) {
                if (Thread.currentThread().isInterrupted()) {
                    out.close();
                    new File(dst).delete();
                    finish(id, 3);
                    return;
                }
                double[][][] bands = new double[channels][32][12];
                for (int block = 0; block < 12; block++) {
                    for (int c = 0; c < channels; c++) {
                        double[] x = history[c];
                        System.arraycopy(x, 0, x, 32, 480);
                        for (int i = 0; i < 32; i++) {
                            int at = (int) (((frame * 12 + block) * 32 + i) * step);
                            x[31 - i] = at < in.frames ? ShadowJNISoundSystemInterface.sample(in, at, c) : 0;
                        }
                        double[] y = new double[64];
                        for (int i = 0; i < 64; i++) for (int j = 0; j < 8; j++) y[i] += WINDOW[i + 64 * j] * x[i + 64 * j];
                        for (int k = 0; k < 32; k++) {
                            double s = 0;
                            for (int i = 0; i < 64; i++) s += MATRIX[k][i] * y[i];
                            bands[c][k][block] = s;
                        }
                    }
                }
                long slots = 12L * kbps * 1000;
                slotRest += slots % RATES[rateIndex];
                int padding = slotRest >= RATES[rateIndex] ? 1 : 0;
                slotRest -= padding * RATES[rateIndex];
                out.write(frame(bands, channels, kbps, rateIndex, (int) (slots / RATES[rateIndex]) + padding, padding));
                if (frame % Math.max(1, count / 20) == 0) JNILameInterface.onEncodingProgressChanged(id, (float) frame / count);
            }
        } catch (IOException e) {
            finish(id, 2);
            return;
        }
        running.remove(id);
        JNILameInterface.onEncodingProgressChanged(id, 1f);
        JNILameInterface.onEncodingCompleted(id);
    }

    static void finish(long id, int error) {
        running.remove(id);
        JNILameInterface.onEncodingFailed(id, error);
    }

    /** One Layer I frame: header, bit allocation, scale factors, then the 12 samples of each band. */
    static byte[] frame(double[][][] bands, int channels, int kbps, int rateIndex, int slots, int padding) {
        int[][] alloc = new int[channels][32], scale = new int[channels][32];
        double[][] level = new double[channels][32];
        for (int c = 0; c < channels; c++) {
            for (int k = 0; k < 32; k++) {
                double max = 1e-9;
                for (double s : bands[c][k]) max = Math.max(max, Math.abs(s));
                while (scale[c][k] < 62 && 2 * Math.pow(2, -(scale[c][k] + 1) / 3.0) >= max) scale[c][k]++;
                level[c][k] = 20 * Math.log10(max) + 96;
            }
        }
        int free = slots * 32 - 32 - 128 * channels;
        while (true) {
            int bestC = -1, bestK = -1;
            double bestNeed = 0;
            for (int c = 0; c < channels; c++) {
                for (int k = 0; k < 32; k++) {
                    int a = alloc[c][k], cost = a == 0 ? 30 : 12;
                    double need = level[c][k] - 6.02 * (a == 0 ? 0 : a + 1);
                    if (a < 14 && cost <= free && need > bestNeed) {
                        bestNeed = need;
                        bestC = c;
                        bestK = k;
                    }
                }
            }
            if (bestC < 0) break;
            free -= alloc[bestC][bestK] == 0 ? 30 : 12;
            alloc[bestC][bestK]++;
        }
        Bits bits = new Bits(slots * 4);
        bits.put(0xFFF, 12).put(1, 1).put(3, 2).put(1, 1).put(kbps / 32, 4).put(rateIndex, 2).put(padding, 1).put(0, 1)
                .put(channels == 2 ? 0 : 3, 2).put(0, 2).put(0, 1).put(1, 1).put(0, 2);
        for (int k = 0; k < 32; k++) for (int c = 0; c < channels; c++) bits.put(alloc[c][k], 4);
        for (int k = 0; k < 32; k++) for (int c = 0; c < channels; c++) if (alloc[c][k] > 0) bits.put(scale[c][k], 6);
        for (int s = 0; s < 12; s++) {
            for (int k = 0; k < 32; k++) {
                for (int c = 0; c < channels; c++) {
                    int nb = alloc[c][k] + 1, top = (1 << (nb - 1)) - 1;
                    if (nb == 1) continue;
                    double x = bands[c][k][s] / (2 * Math.pow(2, -scale[c][k] / 3.0));
                    long level2 = Math.max(-top, Math.min(top, Math.round(x * ((1 << nb) - 1) / 2)));
                    bits.put((int) (((level2 - 1) & ((1 << nb) - 1)) ^ (1 << (nb - 1))), nb);
                }
            }
        }
        return bits.bytes;
    }

    static final class Bits {
        final byte[] bytes;
        int position;

        Bits(int size) {
            bytes = new byte[size];
        }

        Bits put(int value, int count) {
            for (int i = count - 1; i >= 0; i--, position++) {
                if (((value >> i) & 1) != 0) bytes[position >> 3] |= (byte) (0x80 >> (position & 7));
            }
            return this;
        }
    }
}
