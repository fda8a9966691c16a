/*
 * Delivers a new float distance value for one device.
 */
package bluetooth.device.listener;

public interface DistanceListener {
    void onDistanceChanged(BleDevice device, float distance);
}
