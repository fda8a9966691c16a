/*
 * Callbacks for refreshing one selected device's details, optionally forcing them hidden, and the
 * manager's init status.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

public interface UsbDevicesViewInternal {

    void updateUsbDeviceDetailledInfo(UsbDevice selectedUsbDevice, boolean forceHideDetails);
    void updateUsbManagerInitStatus();

}
