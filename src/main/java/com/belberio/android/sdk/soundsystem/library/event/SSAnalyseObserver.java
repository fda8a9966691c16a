/*
 * Declares analysis progress callbacks for a deck. Unlike most observers here, each one returns a
 * boolean, and this interface does not define what that result means.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Analyse progression information
 */
public interface SSAnalyseObserver {

    boolean onComputationStarted(SSDeckController deckController);
    boolean onComputationComplete(float progress, float[] currentData, SSDeckController deckController);
    boolean onAllDataExtracted(SSDeckController deckController);
}
