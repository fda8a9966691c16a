package com.renvoza.core.activities.benchmark;


import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * Rates what this device offers for playing and scratching without delay: the audio output (the
 * latency features the platform declares and the size of the output buffer it reports) and the
 * Bluetooth audio the sound may be going through.
 */
public class BenchmarkDevice {

    /**
     * Audio output latency: OPTIMUM when the device declares pro audio (round-trip latency of
     * 20 ms at most), SATISFACTORY when it declares low latency output (45 ms at most), else
     * INSUFFICIENT.
     */
    public enum AudioLevel {
        OPTIMUM,
        SATISFACTORY,
        INSUFFICIENT
    }

    /**
     * Bluetooth audio in use: NONE when no Bluetooth output is connected, LOW_LATENCY for an LE
     * audio output, HIGH_LATENCY for a classic one (A2DP, SCO, hearing aid), which delays the sound
     * by a few hundred milliseconds.
     */
    public enum BluetoothLevel {
        NONE,
        LOW_LATENCY,
        HIGH_LATENCY
    }

    private final Context context;
    private final AudioManager audioManager;

    public BenchmarkDevice(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioLevel getAudioLevel() {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)) {
            return AudioLevel.OPTIMUM;
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)) {
            return AudioLevel.SATISFACTORY;
        }
        return AudioLevel.INSUFFICIENT;
    }

    public BluetoothLevel getBluetoothLevel() {
        if (audioManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return BluetoothLevel.NONE;
        }
        BluetoothLevel level = BluetoothLevel.NONE;
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_HEARING_AID:
                    return BluetoothLevel.HIGH_LATENCY;
                case AudioDeviceInfo.TYPE_BLE_HEADSET:
                case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                case AudioDeviceInfo.TYPE_BLE_BROADCAST:
                    level = BluetoothLevel.LOW_LATENCY;
                    break;
                default:
                    break;
            }
        }
        return level;
    }

    /**
     * @return the native output sample rate in Hz, 0 when the platform does not report it.
     */
    public int getOutputSampleRate() {
        return readIntProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
    }

    /**
     * @return the native output buffer size in frames, 0 when the platform does not report it.
     */
    public int getOutputFramesPerBuffer() {
        return readIntProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
    }

    /**
     * @return the time one output buffer takes to play, in milliseconds, or -1 when unknown.
     */
    public float getOutputBufferLatency() {
        int sampleRate = getOutputSampleRate();
        int framesPerBuffer = getOutputFramesPerBuffer();
        if (sampleRate <= 0 || framesPerBuffer <= 0) {
            return -1f;
        }
        return framesPerBuffer * 1000f / sampleRate;
    }

    private int readIntProperty(String key) {
        if (audioManager == null) {
            return 0;
        }
        String value = audioManager.getProperty(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
