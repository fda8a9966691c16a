/*
 * Exposes native USB driver setup and device opening, backed by the native "usb" library loaded at
 * class initialization.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

public class JNILibUsbInterface {
    public static native void initNativeUSBDriver();

    public static native void openDevice(int ujDeviceFileDesc);

    static {
        System.loadLibrary("usb");
    }
}
