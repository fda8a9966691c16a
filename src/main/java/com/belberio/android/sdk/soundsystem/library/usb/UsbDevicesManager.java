package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Describe an usb devices manager.
 * Usb devices manager stores any plugged device, and setup it in order to get audio from them.
 *
 * Highly not recommended to call any of UsbDevicesManager device-related methods from methods such as
 * <code>onPause</code> or <code>onResume</code> methods.
 *
 */

public interface UsbDevicesManager
{
    /**
     * Get any plugged compatible devices.
     * @return A list of plugged compatible usb devices.
     */
    List<UsbDevice> getPluggedCompatibleDevices();

    /**
     * Initialize the usb device manager.
     * @return true if the manager has been well initialized, false otherwise.
     */
    boolean initialize();

    /**
     * Check if the device's hardware is compatible for USB Host usage
     * @return true if the API 12 USB host feature is integrated on hardware, false otherwise.
     */
    boolean isDeviceUsbHostCompatible();

    /**
     * Check if the native USB devices manager has been initialized properly.
     * @return true if the native subsystem is ready to intercept devices, false otherwise.
     */
    boolean isInitialized();

    /**
     * Optional method to call on <code>onPause</code> method of container Activity/Fragment.
     */
    void onPause();

    /**
     * Optional method to call on <code>onResume</code> method of container Activity/Fragment.
     */
    void onResume();

    /**
     * Setup the usb device in order to get audio. Keep in mind that setup operation is a heavy
     * operation for your thread.
     * Setup the associated timecoder server of this device.
     * @param usbDevice the usb device to setup. If null, setup will fail and call for
     *                  UsbDevicesManagerListener#onUsbDeviceSetupFailed(UsbDevice)
     * @param timecodeVinylType the timecode vinyl to respond for this device, identified
     *                          by <code>TimecodeServerImpl.TIMECODE_VINYL_TYPE_*</code>
     */
    void setupUsbDevice(UsbDevice usbDevice, int timecodeVinylType);

    /**
     * Terminate and deallocate native resources used by the devices manager.
     */
    void terminate();
}
