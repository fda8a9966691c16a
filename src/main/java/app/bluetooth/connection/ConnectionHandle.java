/*
 * Connection subclass that, once the superclass has handled service discovery, tells an optional
 * ConnectionHandleListener that this handle is ready; with no listener set, discovery ends without
 * that notice.
 */
package app.bluetooth.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import app.device2.GattConnection;
import bluetooth.scan.ConnectionManager;

/**
 * Servisler keşfedildikten sonra ConnectionHandleListener'a haber veren bağlantı sınıfı.
 */
public class ConnectionHandle extends GattConnection {

    private ConnectionHandleListener listener2;

    public ConnectionHandle(Context context, BluetoothDevice device, ConnectionManager manager, int role) {
        super(context, device, manager, role);
    }

    /**
     * Replacing the listener affects only later discoveries, and null turns the notice off.
     */
    public void setListener2(ConnectionHandleListener listener) {
        this.listener2 = listener;
    }

    @Override
    public void onServicesDiscovered() {
        super.onServicesDiscovered();
        if (listener2 != null) {
            listener2.onHandleReady(this);
        }
    }
}
