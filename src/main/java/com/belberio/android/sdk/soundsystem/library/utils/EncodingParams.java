/*
 * Holds the export settings as plain fields with fixed defaults. Only the sample rate has a
 * setter, so every other getter always returns its initial value: 2 channels, 128 kbit/s, mode 1
 * and quality 5.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Parameters of an MP3 export, handed to JNILameInterface.startEncodingRecord.
 * Defaults: stereo, 44100 Hz, 128 kbit/s, joint stereo (mode 1), quality 5.
 */
public class EncodingParams {

    private int numChannels = 2;
    private int sampleRate = 44100;
    private int bitRate = 128;
    private int mode = 1;
    private int quality = 5;

    public int getNumChannels() {
        return numChannels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getMode() {
        return mode;
    }

    public int getQuality() {
        return quality;
    }
}
