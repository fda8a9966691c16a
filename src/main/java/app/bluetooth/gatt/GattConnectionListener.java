/*
 * Callbacks that GattCallbackAdapter raises for one connection: parsed frames, raw flag, stats and
 * battery bytes, RSSI, service discovery, link state, notification-enable confirmations, and
 * failure status codes.
 */
package app.bluetooth.gatt;

public interface GattConnectionListener {
    void onSmallPacketReceived(DataFrame frame);

    void onLargePacketReceived(DataFrame frame);

    void onFlagsRead(byte[] data);

    void onStatsRead(byte[] data);

    void onBatteryRead(byte[] data);

    void onReadFailed(int status);

    void onRssiRead(int rssi);

    void onRssiFailed(int status);

    void onServicesDiscovered();

    void onServicesFailed(int status);

    void onConnectionLost();

    void onConnectionStateChanged(int connectionState);

    void onMainNotifyEnabled();

    void onStateNotifyEnabled();

    void onBatteryNotifyEnabled();
}
