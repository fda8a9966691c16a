package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.util.SparseArray;

/**
 * Native JNI bridge for USB subsystem.
 */

public class NativeUsbManagerImpl implements NativeUsbManager
{
	private static final String TAG = "NativeUsbManagerImpl";

	/**
	 * Devices already set up, keyed by UsbDevice.hashCode(), so two devices with the same hash
	 * count as one.
	 */
	private SparseArray<UsbDevice> mSetupUsbDevice;

	@Override
	public boolean initialize()
	{
		mSetupUsbDevice = new SparseArray<>();

		return init_usb_manager();
	}

	@Override
	public void releaseDevice(UsbDevice usbDevice)
	{
		if (mSetupUsbDevice.get(usbDevice.hashCode()) != null)
		{
			mSetupUsbDevice.remove(usbDevice.hashCode());
		}
	}

	@Override
	public boolean setupDevice(UsbDevice usbDevice, int fileDescriptor, int timecodeVinylType)
	{
		// A device already set up returns true without calling native setup again, even with a
		// different fd or vinyl type.
		if (mSetupUsbDevice.get(usbDevice.hashCode()) != null)
		{
			// Already setup!
			return true;
		}
		int vendorId = usbDevice.getVendorId();
		int productId = usbDevice.getProductId();
		boolean isDeviceReady = setup_device(vendorId, productId, fileDescriptor, timecodeVinylType);
		Log.i(TAG, "setupDevice " + isDeviceReady + " for " + vendorId + " " + productId +" " + fileDescriptor + " " + timecodeVinylType);
		// Only successful setups are stored, so a failed device can be tried again.
		if (isDeviceReady)
		{
			mSetupUsbDevice.append(usbDevice.hashCode(), usbDevice);
		}
		return isDeviceReady;
	}

	@Override
	public void terminate()
	{
		// The table is cleared after the native kill, so setupDevice must run native setup again
		// after re-initialisation.
		kill_usb_manager();
		mSetupUsbDevice.clear();
	}

	/*                      NATIVE METHODS                          */
    native private boolean init_usb_manager();
    native private void kill_usb_manager();

    native private void set_debug_level(int debugLevel);

	/**
	 * Setup the device on the native library.
	 * @param vendorId the dev_vendor id of the configured device.
	 * @param productId the product id of the configured device.
	 * @param fd the file descriptor of the device.
	 * @param timecodeVinylType the type of timecode vinyl to respond.
	 * @return true if the driver has setup properly the device, false otherwise.
	 */
    native private boolean setup_device(int vendorId, int productId, int
			fd, int timecodeVinylType);
}
