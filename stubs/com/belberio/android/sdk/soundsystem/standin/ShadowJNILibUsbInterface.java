package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.usb.JNILibUsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands for libusb's JNI entry points; being shadowed, the class is instrumented by Robolectric, so
 * its System.loadLibrary("usb") does nothing. It keeps the driver state and the opened device.
 */
@Implements(JNILibUsbInterface.class)
public class ShadowJNILibUsbInterface {
    static boolean driverReady;
    static int openedDevice = -1;

    @Resetter
    public static void reset() {
        driverReady = false;
        openedDevice = -1;
    }

    @Implementation
    protected static void initNativeUSBDriver() {
        driverReady = true;
    }

    @Implementation
    protected static void openDevice(int fileDescriptor) {
        // Only the descriptor is recorded; unlike libusb, nothing is ever transferred through it.
        openedDevice = fileDescriptor;
    }
}
