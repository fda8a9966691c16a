/*
 * Receives BleScanner's reports of devices found, matched again and dropped, and of scanning
 * starting or stopping.
 */
package bluetooth.scan;

import bluetooth.device.listener.BleDevice;

public interface ScanListener {
    void onDeviceFound(BleDevice device);
    void onDeviceUpdated(BleDevice device);
    void onScanStateChanged(boolean scanning, boolean seenAny);
    void onDeviceLost(BleDevice device);
}
