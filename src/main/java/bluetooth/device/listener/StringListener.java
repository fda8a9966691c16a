/*
 * Reports a changed string value along with the device it concerns.
 */
package bluetooth.device.listener;

public interface StringListener {
    void onStringChanged(BleDevice device, String value);
}
