/*
 * Reports an integer-valued event along with the device that raised it.
 */
package bluetooth.device.listener;

public interface IntEventListener {
    void onIntEvent(BleDevice device, int value);
}
