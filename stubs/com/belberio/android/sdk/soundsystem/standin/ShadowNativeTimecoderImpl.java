package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.usb.NativeTimecoderImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native timecode server: it initialises for the device handed in, and starting or
 * stopping it sets the timecode state, reported through JNISoundSystemInterface.onTimecodeStateChanged.
 */
@Implements(NativeTimecoderImpl.class)
public class ShadowNativeTimecoderImpl {
    private boolean initialized, running;

    @Implementation
    protected boolean initialize_timecoder(int vendorId, int productId, int framesPerBuffer) {
        initialized = vendorId != 0 && productId != 0 && framesPerBuffer > 0;
        return initialized;
    }

    @Implementation
    protected boolean start_timecode_server() {
        return change(true);
    }

    @Implementation
    protected boolean stop_timecode_server() {
        return change(false);
    }

    @Implementation
    protected void terminate_timecoder() {
        change(false);
        initialized = false;
    }

    private boolean change(boolean run) {
        if (!initialized || running == run) return false;
        running = run;
        ShadowJNISoundSystemInterface.setTimecodeActive(run);
        return true;
    }
}
