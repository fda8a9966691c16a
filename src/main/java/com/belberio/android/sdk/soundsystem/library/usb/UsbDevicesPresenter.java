/*
 * Declares what a USB device presenter offers: views that are told of plug and setup changes,
 * activity lifecycle calls passed to a USB manager, lookup of compatible plugged devices, and
 * start, stop, enable and disable controls for timecode and external audio input.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbDevicesPresenter {
    // need to be notified of UI changes
    void addUsbDevicesView(UsbDevicesView usbDevicesView);
    void removeUsbDeviceView(UsbDevicesView usbDevicesView);

    /**
     * Only one internal view is held at a time, unlike the list kept for addUsbDevicesView.
     */
    void setUsbDevicesViewInternal(UsbDevicesViewInternal usbDevicesViewInternal);

    // usb manager actions
    void onCreate();
    void onDestroy();
    void onResume();
    void onPause();

    boolean isUsbManagerInitialized();

    // usb device actions
    void setupUsbDevice(UsbDevice deviceSelected, int interfaceId);
    List<UsbDevice> getPluggedCompatibleDevices();
    UsbDevice getCurrentPreferedDevice();

    // UI actions
    boolean startTimecode();
    boolean stopTimecode();
    boolean isTimecodeActive();
    boolean enableTimecode(UsbDevice timecodeDevice, int deck, int input);
    boolean disableTimecode();

    boolean startExternalAudio();
    boolean stopExternalAudio();
    boolean isExternalAudioActive();
    boolean enableExternalAudio(UsbDevice timecodeDevice, int deck, int input);
    boolean disableExternalAudio();
}
