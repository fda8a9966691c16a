/*
 * Wraps one native sampler, identified by the id given at construction, and gates each native call
 * on a prepared flag. The constructor registers the object as a preparation listener on the first
 * turntable controller. The success callback sets the flag and the failure callback clears it, so
 * calls made before success are silently ignored.
 */
package com.belberio.android.sdk.soundsystem.library;

import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;

/**
 * Management class in order to read samplers
 */
public class SSSampler implements SSSamplerObserver.PreparationListener{
    private boolean isPrepared;
    private boolean isPreparing;
    private int mSamplerId;

    /**
     * Default and only constructor
     * @param samplerId Id du sampler à preparer
     * @see SSSamplerObserver
     */
    public SSSampler(int samplerId){
        this.mSamplerId = samplerId;
        isPrepared = false;
        isPreparing = false;
        // This needs at least one turntable controller, because get(0) throws on an empty list.
        SSTurntableInterface turntableController = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        turntableController.addSamplerPreparationObserver(this);
    }

    public void attachCrossfader(boolean attached){
        if(!isPrepared){
            return;
        }
        JNISoundSystemInterface.attachCrossfader(this.mSamplerId,attached); 
    }

    /**
     * Fader Accessor
     * @return Current sampler's fader value
     */
    public float getSamplerFader(){
        if(!isPrepared){
            // Before preparation the fader reads as full, 1.0f, without asking native code.
            return 1.0f;
        }
        float result = JNISoundSystemInterface.getSamplerFader(this.mSamplerId);
        return result;
    }

    @Override
    public boolean onSamplerPreparationFailed() {
        isPrepared = false;
        isPreparing = false;

        // Both callbacks return true once they have updated the flags.
        return true;
    }

    @Override
    public boolean onSamplerPreparationSucceeded() {
        isPrepared = true;
        isPreparing = false;
        return true;
    }

    /**
     * Joue le sample demandé non loop
     *
     * @param sampleID Identifiant du sample
     */
    public void playSample(int sampleID){
        if(!isPrepared){
            return;
        }
        JNISoundSystemInterface.playSample(this.mSamplerId,sampleID);
    }

    public void setSamplerFader(float fader){
        if(!isPrepared){
            return;
        }
        JNISoundSystemInterface.setSamplerFader(this.mSamplerId,fader);
    }	
}
