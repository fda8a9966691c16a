/*
 * Callbacks through which a view hears of device setup results and of plug or unplug events with
 * support status.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

public interface UsbDevicesView {

    void updateSetupStatus(UsbDevice usbDevice, boolean succeed);
    void updatePlugStatus(UsbDevice usbDevice, boolean plugged, boolean supported);
}
