/*
 * Tracks a link's connected and connecting flags from type 0 status messages on the bus and
 * records activity time from type 4 messages. It reports changes to one optional listener. connect
 * and disconnect send requests through the inherited connection, gated by those flags and by
 * activity within the last six seconds. Status 2 turns connected into connecting and then forces a
 * disconnect.
 */
package app.connection;

import app.bluetooth.gatt.DataFrame;
import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import app.device.util.BleUuids;

public class ConnectionHandler extends MessageHandler
{


    private ConnectionListener listener;
    private boolean connected;
    private boolean connecting;
    /**
     * System.nanoTime stamp of the last type 4 message; it is seeded at construction, so the
     * handler counts as recently active for its first six seconds.
     */
    private long lastActivityTime;


    public ConnectionHandler(BusController controller)
    {
        super(controller);
        this.listener = null;
        this.connected = false;
        this.connecting = false;
        this.lastActivityTime = System.nanoTime();
    }


    @Override
    public void handle(Message2 message)
    {
        if (message.getType() == 0) {
            int status = message.getStatus();
            switch (status) {
                case 0: {
                    // Only an idle handler becomes connected; a status 0 while connecting or
                    // already connected changes nothing.
                    if (!connecting && !connected) {
                        connecting = false;
                        connected = true;
                    }
                    break;
                }

                case 3: {
                    // Both flags are reset only when the status comes from bus source 0, and
                    // status 0 is then reported.
                    if (message.getBusSource() == 0) {
                        connected = false;
                        connecting = false;
                        if (listener != null) {
                            listener.onStatusChanged(0);
                        }
                    }
                    break;
                }

                case 4: {
                    if (connecting && message.getBusSource() == 0) {
                        connecting = false;
                        connected = false;
                        if (listener != null) {
                            listener.onConnectionAborted();
                        }
                    }
                    break;
                }

                // Status 2 while connected moves the handler to connecting, so a repeated status 2
                // is ignored until connected is set again.
                case 2: {
                    if (!connecting && connected) {
                        connected = false;
                        connecting = true;
                        if (listener != null) {
                            listener.onReconnecting();
                        }

                        connection.disconnect();
                    }
                    break;
                }
            }
        }
        else if (message.getType() == 1) {
            int status = message.getStatus();
            switch (status) {
                case 0: {
                    // Asks for a connection with argument 2 whatever the current flags are.
                    connection.requestConnect(2);
                    break;
                }
            }
        }
        else if (message.getType() == 4) {
            this.lastActivityTime = System.nanoTime();
        }
    }


    public void connect()
    {
        // Both checks need a listener, and without one the request is always sent. Example: if
        // connected is true, status 0 is reported and nothing is requested.
        if (listener != null) {
            if (connected || connecting) {
                listener.onStatusChanged(0);
                return;
            }

            if (!isRecentlyActive()) {
                listener.onStatusChanged(1);
                return;
            }
        }

        connection.requestConnect(0);
        if (listener != null) {
            listener.onConnectRequested();
        }
    }


    public void disconnect()
    {
        // Acts only while connecting: it requests a disconnect, then writes a frame with id 0
        // carrying BYTES_07.
        if (!isConnecting()) {
            return;
        }

        connection.requestDisconnect(0);

        byte[] data = BleUuids.BYTES_07;
        DataFrame dataFrame = new DataFrame((byte) 0, (byte) data.length, data);
        connection.writeAppData(dataFrame);
    }


    /**
     * Determine if the last recorded activity was within the last 6 seconds
     */
    public boolean isRecentlyActive()
    {
        // Comparing the difference of two nanoTime values stays correct across counter wraparound;
        // the constant is computed as a long because six billion overflows int.
        return (System.nanoTime() - lastActivityTime) < (6 * 1000000000L);
    }


    public boolean isConnecting()
    {
        return connecting;
    }


    public boolean isConnected()
    {
        return connected;
    }


    public void setListener(ConnectionListener listener)
    {
        this.listener = listener;
    }


}
