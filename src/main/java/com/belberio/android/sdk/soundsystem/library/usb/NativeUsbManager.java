package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

/**
 * Manage any request done to the native JNI library.
 */

public interface NativeUsbManager
{
	/**
	 * Returns the result of native init; the Java-side device table is created even when that
	 * fails.
	 */
	boolean initialize();

    /**
     * Only drops the device from the Java-side table; nothing native is called.
     */
    void releaseDevice(UsbDevice usbDevice);

    /**
     * Setup the device on the native library, unless it has been already setup.
     * @param usbDevice the device to setup.
     * @param fileDescriptor the file descriptor of the opened device.
     * @param timecodeVinylType the type of timecode vinyl to respond
     * @return true if time code is ready for this device, false otherwise
     * (all timecoding properties are setup for this device).
     */
	boolean setupDevice(UsbDevice usbDevice, int fileDescriptor, int timecodeVinylType);

	void terminate();
}
