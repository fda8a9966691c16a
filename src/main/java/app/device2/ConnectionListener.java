/*
 * Callbacks a GattConnection invokes with itself as the argument for connection-state and RSSI
 * changes.
 */
package app.device2;

public interface ConnectionListener {

    void onConnecting(GattConnection instance);

    void onConnected(GattConnection instance);

    void onRssiRead(GattConnection instance, int rssi);

    void onDisconnected(GattConnection instance);

}
