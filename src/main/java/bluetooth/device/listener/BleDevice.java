/*
 * Contract for one tracked BLE device, which BleScanner fills from adverts and whose connected and
 * connecting states keep it from being dropped as lost.
 */
package bluetooth.device.listener;

import android.bluetooth.BluetoothDevice;

import bluetooth.scan.ConnectionManager;

public interface BleDevice {

    String getName();
    String getAddress();
    int getRssi();
    int getType();
    int getMatchCount();

    boolean isPaired();
    boolean isConnectable();
    boolean isConnected();
    boolean isConnecting();
    boolean isInRange(int startLevel, int endLevel);
    /**
     * True when this advert matches the device, prompting onDeviceUpdated; a fresh device is kept
     * only if getMatchCount then reaches 9.
     */
    boolean updateFrom(BluetoothDevice device, ConnectionManager connectionManager, int rssi);

    void setSelected(boolean selected);
    void setEnabled(boolean enabled);
    void markSeen();
    void resetTimer();
    void connect();
    void disconnect();
    void setStarted(boolean started);
    void setEventListener(DeviceEventListener listener);
    void setDistanceListener(DistanceListener listener);
    void setRssiListener(RssiListener listener);
    void setStateListener(DeviceStateListener listener);
}
