/*
 * Declares three absorb callbacks: on/off state, low/high frequency factor and auto sequence
 * state. Each passes the new value together with the SSDeckController it concerns.
 */
package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;

/**
 * Delegate for absorb parameters listening
 */
public interface SSAbsorbObserver {

    void onAbsorbActiveChanged(boolean state, SSDeckController deck);

    void onAbsorbLHFreqChanged(float factor, SSDeckController deck);

    void onAbsorbAutoSequenceActiveChanged(boolean state, SSDeckController deck);
}
