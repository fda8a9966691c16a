/*
 * Reports a changed received signal strength reading for one device.
 */
package bluetooth.device.listener;

public interface RssiListener {
    void onRssiChanged(BleDevice device, int rssi);
}
