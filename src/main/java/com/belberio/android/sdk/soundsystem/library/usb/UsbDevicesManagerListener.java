package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

/**
 * Listener interface to get from the UsbDevicesManager a feedback of his actions/events.
 */

public interface UsbDevicesManagerListener
{
	/**
	 * Callback method called when an usb device is plugged to the device.
	 * The device isn't ready to use yet. Several actions must be done in order to use it.
	 *
	 * @param usbDevice the usb device plugged to the device.
	 * @param isDeviceUsbAudioCompatible true if the device is usb audio-compatible,
	 *                                   false otherwise
	 */
	void onUsbDevicePlugged(UsbDevice usbDevice, boolean isDeviceUsbAudioCompatible);

	/**
	 * Should be called when a device is unplugged.
	 * @param usbDevice usb device unplugged from the system.
	 */
	void onUsbDeviceUnplugged(UsbDevice usbDevice);

    /**
     * Tell if an USB audio-compatible device fails to setup to get audio.
     * @param usbDevice the failing device.
     */
    void onUsbDeviceSetupFailed(UsbDevice usbDevice);

    /**
     * Tell that an USB audio-compatible device has been setup properly to get audio.
     * @param usbDevice the setup device successfully.
     */
    void onUsbDeviceSetupSucceed(UsbDevice usbDevice);

}
