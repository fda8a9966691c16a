/*
 * Wraps the native sound engine's life cycle behind a lazily created singleton. On start, when the
 * device reports low-latency audio, it reads the device's output sample rate and buffer size, then
 * starts the native sound and spectrum systems. Pause, resume and stop are forwarded to native
 * code only while the engine reports that it has started. The chosen rate, buffer size and
 * low-latency flag live in static fields exposed through static getters, and the native libraries
 * load when the class is first initialized.
 */
package com.belberio.android.sdk.soundsystem.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.ui.JNISpectrumInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemInitializer;

/**
 * Gère le cycle de vie du SSM<br>
 * Appelez d'abord startSoundSystem puis le reste
 */
public class SSLifeCycleManager {

    /**
     * These fallback values for buffer size and rate are passed to the native start whenever the
     * device query below is skipped.
     */
    private static int sFramesPerBuffer = 480;
    private static int sFrameRate = 48000;
    private static boolean sIsAudioLowLatency;
    
    /**
     * Instance unique, singleton
     */
    private static SSLifeCycleManager instance = null;
    
    /**
     * Constructeur privé, appelé pour créer le singleton
     */
    private SSLifeCycleManager() {
        super();
    }

    /**
     * Retourne l'instance du singleton
     * @return l'instance du singleton
     */
    public static SSLifeCycleManager getInstance(){
        // The instance is created on the first call, and after release the next call builds a
        // fresh one.
        if (instance == null) {
            instance = new SSLifeCycleManager();
        }
        return instance;
    }

    // Libère le singleton de la mémoire
    public static void release() {
        // This only drops the Java reference; the native engine's state is not touched here.
        instance = null;
    }
    
    public SoundSystemInitializer getDefaultSoundSystemInitializer() {
        return JNISoundSystemInterface.getDefaultSoundSystemInitializer();
    }
    
    public boolean getIsSoundSystemStarted() { 
        return JNISoundSystemInterface.getSoundSystemStarted();
    }
    
    public int getRenderingCycleRef() {
        return JNISoundSystemInterface.getRenderingCycleRef();
    }
    
    public void pauseSoundSystem() {
        if(getIsSoundSystemStarted()){
            JNISoundSystemInterface.pauseSoundSystemNative();
        }
    }
    
    public void resumeSoundSystem() {
        if(this.getIsSoundSystemStarted()){
            JNISoundSystemInterface.resumeSoundSystemNative();
        }
    }
    
    public void startSoundSystem(Context context, SoundSystemInitializer initializer) {
        // A call made while the engine reports it has started does nothing, so a new initializer
        // or new rates are ignored until it no longer reports started.
        if(!this.getIsSoundSystemStarted()){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                // On API levels at or below JELLY_BEAN_MR1 this flag keeps its previous value,
                // false on the first run, and the defaults above stay in use.
                sIsAudioLowLatency = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
                if (sIsAudioLowLatency) {
                    AudioManager myAudioMgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    String nativeParam = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                    // Integer.parseInt throws NumberFormatException if the property comes back
                    // null or is not a number.
                    sFrameRate = Integer.parseInt(nativeParam);
                    nativeParam = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                    sFramesPerBuffer = Integer.parseInt(nativeParam);
                }
            }
            
            // Here the rate and buffer size are either the device's values or the defaults, for
            // example 48000 and 480 when low latency is not reported.
            JNISoundSystemInterface.startSoundSystemNative(initializer, sFrameRate,
                    sFramesPerBuffer); 
            JNISpectrumInterface.startSpectrumSystemNative();
        }
    }
    
    public void stopSoundSystem() {
        if(getIsSoundSystemStarted()){
            JNISoundSystemInterface.stopSoundSystemNative();
        }
    }

    public static int getNativeFrameRate() {
        return sFrameRate;
    }

    public static int getNativeFramesPerBuffer() {
        return sFramesPerBuffer;
    }

    public static boolean isAudioLowLatency() {
        return sIsAudioLowLatency;
    }
    
    static {
        //Load all Libs
        System.loadLibrary("usb");
        System.loadLibrary("lame");
        System.loadLibrary("soundsystem");
        System.loadLibrary("spectrum");
    }
    
}
