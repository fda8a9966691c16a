/*
 * Callback through which ConnectionHandle reports that its service discovery has finished.
 */
package app.bluetooth.connection;

public interface ConnectionHandleListener {
    void onHandleReady(ConnectionHandle connectionHandle);
}
