/*
 * Reports a changed integer value along with the device it concerns.
 */
package bluetooth.device.listener;

public interface IntListener {
    void onIntChanged(BleDevice device, int value);
}
