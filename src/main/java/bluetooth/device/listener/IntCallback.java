/*
 * Hands one received integer value to an observer, with its device.
 */
package bluetooth.device.listener;

public interface IntCallback {
    void onIntReceived(BleDevice device, int value);
}
