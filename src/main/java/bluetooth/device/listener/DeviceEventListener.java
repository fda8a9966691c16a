/*
 * Reports a device's connect, disconnect, service discovery and error events.
 */
package bluetooth.device.listener;

public interface DeviceEventListener {
    void onConnected(BleDevice device);
    void onDisconnected(BleDevice device);
    void onServicesDiscovered(BleDevice device);
    void onError(BleDevice device);
}
