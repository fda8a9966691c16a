/*
 * Reports changes to a device's boolean state and integer level.
 */
package bluetooth.device.listener;

public interface DeviceStateListener {
    void onStateChanged(BleDevice device, boolean state);
    void onLevelChanged(BleDevice device, int level);
}
