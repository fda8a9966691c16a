/*
 * Holds up to five device connections in numbered slots and turns their Bluetooth callbacks into
 * Message2 objects, which a MessageRouter fans out to registered handlers. Slot 0 is activeSource,
 * which updateActiveSource points at sourceTwo if it is set, otherwise at sourceThree. Slots 1 and
 * 2 hold those same sources, and slots 3 and 4 hold ConnectionHandle objects. Each setter closes
 * and detaches the previous occupant before attaching this controller as listener to the new one.
 * getSourceIndex maps a callback's device address back to a slot, and commands such as
 * writeAppData, requestConnect and requestDisconnect go the other way and need the target slot to
 * be filled.
 */
package app.bus;

import android.util.Log;

import app.device2.ConnectionListener;
import app.device2.GattConnection;
import app.bluetooth.connection.ConnectionHandle;
import app.bluetooth.connection.ConnectionHandleListener;
import app.bluetooth.gatt.DataFrame;
import app.bluetooth.gatt.GattEventListener;
import device.messages.Message2;
import device.messages.MessageHandler;
import device.messages.SlaveMessage;
import device.messages.battery.BatteryLevelMessage;
import device.messages.battery.BatteryStateMessage;
import device.messages.button.ButtonStateMessage;
import device.messages.calibration.CalibrationMessage;
import app.connection.ConnectionMessage;
import app.crossfader.CrossfaderRawMessage;
import app.crossfader.NotificationStateMessage;
import app.data.DataMessage;
import app.dfu.DfuBusMessage;
import app.device.message.mode.ModeMessage;
import app.device.message.rssi.RssiMessage;
import app.device.message.stats.StatsMessage;
import app.device.util.ByteUtil;

import java.util.List;

public class BusController implements GattEventListener, ConnectionHandleListener, ConnectionListener {

    /**
     * Owned by this controller and exposed through getRouter; handlers must be registered there,
     * because every event below is delivered only through it.
     */
    private MessageRouter router = new MessageRouter();

    /**
     * Slot 0. It is only ever assigned from sourceTwo or sourceThree in updateActiveSource, so it
     * is the same object as one of them, not a separate connection.
     */
    private app.bluetooth.gatt.GattConnection activeSource = null;
    private app.bluetooth.gatt.GattConnection sourceTwo = null;
    private app.bluetooth.gatt.GattConnection sourceThree = null;
    private ConnectionHandle auxConnection = null;
    private ConnectionHandle fourthConnection = null;

    /**
     * Stored by setMode and returned by getMode; nothing in this class acts on it.
     */
    private int mode;

    public BusController(List<MessageHandler> handlerArrayList) {

    }

    /**
     * Prefers sourceTwo; if both are null, activeSource keeps its old value. Example: with
     * sourceTwo set, calling setSourceThree leaves slot 0 on sourceTwo.
     */
    private void updateActiveSource() {
        if (sourceTwo != null)
            activeSource = sourceTwo;
        else if (sourceThree != null)
            activeSource = sourceThree;
    }

    /**
     * Replaces slot 4. The old handle's two listeners are cleared before close, so it cannot call
     * back into this controller afterwards. instance must be non-null, because both listener calls
     * dereference it.
     */
    public void setFourthConnection(ConnectionHandle instance) {

        ConnectionHandle connection = fourthConnection;
        if (connection != null) {
            connection.setListener2(null);
            fourthConnection.setListener(null);

            fourthConnection.close();
            fourthConnection = null;
        }

        fourthConnection = instance;
        fourthConnection.setListener2(this);
        fourthConnection.setListener(this);
    }


    /**
     * Same replace-and-attach sequence as setFourthConnection, then recomputes slot 0, which
     * follows this source whenever it is set.
     */
    public void setSourceTwo(app.bluetooth.gatt.GattConnection instance) {

        app.bluetooth.gatt.GattConnection source = sourceTwo;
        if (source != null) {
            // The casts select the GattEventListener or ConnectionListener overload of
            // setListener; with a bare null argument the call would be ambiguous.
            source.setListener((GattEventListener) null);
            source.setListener((ConnectionListener) null);
            source.close();
            sourceTwo = null;
        }

        sourceTwo = instance;
        sourceTwo.setListener((GattEventListener) this);
        sourceTwo.setListener((ConnectionListener) this);

        updateActiveSource();
    }

    /**
     * Becomes slot 0 only while sourceTwo is null.
     */
    public void setSourceThree(app.bluetooth.gatt.GattConnection instance) {

        app.bluetooth.gatt.GattConnection source = sourceThree;
        if (source != null) {
            source.setListener((GattEventListener) null);
            source.setListener((ConnectionListener) null);

            source.close();
            sourceThree = null;
        }


        sourceThree = instance;
        sourceThree.setListener((GattEventListener) this);
        sourceThree.setListener((ConnectionListener) this);

        updateActiveSource();

    }

    /**
     * Negative values leave the stored mode unchanged; version is checked but not stored. Example:
     * setMode(2, -1) is ignored.
     */
    public void setMode(int mode, int version) {
        if (mode < 0 || version < 0)
            return;

        this.mode = mode;
    }

    /**
     * Writes only through slot 0 and throws when it is empty; the frame bytes are logged in hex
     * before the write.
     */
    public void writeAppData(final DataFrame frame) {
        final app.bluetooth.gatt.GattConnection source = activeSource;

        if (source == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        Log.i("BusController", "writeAppData: " + ByteUtil.bytesToHex(frame.toBytes()));
        source.writeAppData(frame);
    }

    /**
     * Status codes sent as ConnectionMessage in this class: 0 after requestConnect starts a
     * connect, 1 on connecting, 2 when all is enabled or a handle is ready, 3 on connected and 4
     * on disconnected.
     */
    @Override
    public void onConnected(GattConnection instance) {
        ConnectionMessage c = new ConnectionMessage(getSourceIndex(instance));
        c.setStatus(3);
        router.broadcast(c);
    }

    @Override
    public void onBatteryLevel(app.bluetooth.gatt.GattConnection instance, int level) {

        // Only level reports from the device at slot 0's address pass, and the message is always
        // tagged 0. activeSource must be set, since it is dereferenced without a null test.
        app.bluetooth.gatt.GattConnection source = activeSource;
        if (instance.getDevice().getAddress().equals(source.getDevice().getAddress())) {

            final Message2 app = new BatteryLevelMessage(0);
            app.setStatus(level);
            router.broadcast(app);
        }
    }

    @Override
    public void onAllEnabled(app.bluetooth.gatt.GattConnection instance) {
        ConnectionMessage c = new ConnectionMessage(getSourceIndex(instance));
        c.setStatus(2);
        router.broadcast(c);
    }

    @Override
    public void onFlagBit5Changed(app.bluetooth.gatt.GattConnection instance, int level) {


        // Compared by slot rather than by address as in onBatteryLevel; both checks pass only for
        // the device in slot 0.
        if (getSourceIndex(instance) == 0) {

            final Message2 message = new ButtonStateMessage(0);
            message.setStatus(level);
            router.broadcast(message);
        }
    }

    @Override
    public void onFlagBits3To4Changed(app.bluetooth.gatt.GattConnection instance, int level) {


        if (getSourceIndex(instance) == 0) {

            final Message2 message = new ModeMessage(0);
            message.setStatus(level);
            router.broadcast(message);
        }
    }

    /**
     * Dispatches on frame type. Type 7 goes only to MessageListener sources via
     * broadcastToSources. Types 15, 14 and anything above 20 go to all handlers, and 13 goes to
     * all handlers only when sent by slot 0's device. Other types, for example 3 or 18, are
     * dropped. The checks are separate ifs, but their values do not overlap, so one frame produces
     * at most one message.
     */
    @Override
    public void onPacket(app.bluetooth.gatt.GattConnection instance, DataFrame frame) {

        if (frame.getType() == 7) {

            final CrossfaderRawMessage crossFaderRawMessage = new CrossfaderRawMessage(getSourceIndex(instance));
            crossFaderRawMessage.parse(frame);

            router.broadcastToSources(crossFaderRawMessage);
        }


        if (frame.getType() == 15) {
            final Message2 calibrationsMessage = new CalibrationMessage(getSourceIndex(instance));
            calibrationsMessage.parse(frame);

            router.broadcast(calibrationsMessage);

        }



        // The address test is evaluated only after the type matches, and activeSource must be
        // non-null when a type-13 frame arrives.
        if (frame.getType() == 13 && instance.getDevice().getAddress().equals(activeSource.getDevice().getAddress())) {

            final Message2 master = new SlaveMessage(getSourceIndex(instance));
            master.parse(frame);

            router.broadcast(master);
        }



        // Covers every type from 21 up, so any new specific type above 20 would also be captured
        // here.
        if (frame.getType() > 20) {
            final Message2 data = new DataMessage(getSourceIndex(instance));
            data.parse(frame);

            router.broadcast(data);
        }



        if (frame.getType() == 14) {
            final Message2 dfuBusMessage = new DfuBusMessage(getSourceIndex(instance));
            dfuBusMessage.parse(frame);

            router.broadcast(dfuBusMessage);
        }
    }

    @Override
    public void onStatsData(app.bluetooth.gatt.GattConnection instance, byte[] data) {

        // Raw bytes are handed over with setData instead of parse, and as with battery level only
        // slot 0's device is forwarded.
        app.bluetooth.gatt.GattConnection source = activeSource;
        if (instance.getDevice().getAddress().equals(source.getDevice().getAddress())) {

            final Message2 stats = new StatsMessage(0);
            stats.setData(data);
            router.broadcast(stats);
        }
    }

    @Override
    public void onFlagBit6Changed(app.bluetooth.gatt.GattConnection instance, int level) {


        if (getSourceIndex(instance) == 0) {

            final Message2 message = new NotificationStateMessage(0);
            message.setStatus(level);
            router.broadcast(message);
        }
    }

    @Override
    public void onDisconnected(GattConnection instance) {

        ConnectionMessage c = new ConnectionMessage(getSourceIndex(instance));
        c.setStatus(4);
        router.broadcast(c);

    }

    /**
     * Uses status 2, the same value as onAllEnabled, so handlers cannot tell a ready handle from
     * enabled notifications by status alone.
     */
    @Override
    public void onHandleReady(ConnectionHandle handle) {
        ConnectionMessage c = new ConnectionMessage(getSourceIndex(handle));
        c.setStatus(2);
        router.broadcast(c);
    }

    @Override
    public void onFlagBit7Changed(app.bluetooth.gatt.GattConnection instance, int level) {


        if (getSourceIndex(instance) == 0) {

            final Message2 message = new BatteryStateMessage(0);
            message.setStatus(level);
            router.broadcast(message);
        }
    }

    @Override
    public void onConnecting(GattConnection instance) {

        Message2 c = new ConnectionMessage(getSourceIndex(instance));
        c.setStatus(1);
        router.broadcast(c);
    }

    /**
     * RSSI is forwarded from every slot, including index -1 for an address that no slot holds.
     */
    @Override
    public void onRssiRead(GattConnection instance, int rssi) {
        final Message2 message = new RssiMessage(getSourceIndex(instance));
        message.setStatus(rssi);
        router.broadcast(message);
    }

    /**
     * Status 0 is broadcast only when connect() was actually called on the slot's connection; an
     * empty slot, an already connected one or an unknown slot number sends nothing. Slot 4 is also
     * skipped while still connecting. Example: requestConnect(3) with auxConnection disconnected
     * calls connect and broadcasts ConnectionMessage(3) with status 0.
     */
    public void requestConnect(int source) {
        boolean shouldSendStatus = true;

        switch (source) {

            case 0:

                // Slot 0 is the same object as slot 1 or 2, so requesting either one connects the
                // same link.
                if (activeSource != null && !activeSource.isConnected()) {
                    activeSource.connect();
                } else {
                    shouldSendStatus = false;
                }

                break;
            case 1:

                if (sourceTwo != null && !sourceTwo.isConnected()) {
                    sourceTwo.connect();
                } else {
                    shouldSendStatus = false;
                }
                break;
            case 2:

                if (sourceThree != null && !sourceThree.isConnected()) {
                    sourceThree.connect();
                } else {
                    shouldSendStatus = false;
                }

                break;
            case 3:

                if (auxConnection != null && !auxConnection.isConnected()) {
                    auxConnection.connect();
                } else {
                    shouldSendStatus = false;
                }

                break;
            case 4:

                if (fourthConnection != null && !fourthConnection.isConnected() && !fourthConnection.isConnecting()) {
                    fourthConnection.connect();
                } else {
                    shouldSendStatus = false;
                }

                break;
            default:

                shouldSendStatus = false;
                break;
        }

        if (shouldSendStatus) {
            Message2 c = new ConnectionMessage(source);
            c.setStatus(0);
            router.broadcast(c);
        }
    }

    /**
     * Only connected connections are told to disconnect, and numbers outside 0 to 4 do nothing.
     * Every slot is dereferenced without a null test, so the requested slot must be filled. Unlike
     * requestConnect, no status is broadcast here.
     */
    public void requestDisconnect(int source) {

        switch (source) {

            case 0:

                //If device is master need to disconnect slave.
                if (activeSource.isPrimaryRole() && activeSource.isConnected()) {
                    // sourceThree is disconnected even while only connecting, and this happens
                    // before slot 0 itself disconnects.
                    if (sourceThree != null && (sourceThree.isConnected() || sourceThree.isConnecting())) {
                        sourceThree.disconnect();
                    }
                }
                if (activeSource.isConnected()) {
                    activeSource.disconnect();
                }
                break;
            case 1:

                if (sourceTwo.isConnected()) {
                    sourceTwo.disconnect();
                }
                break;
            case 2:

                if (sourceThree.isConnected()) {
                    sourceThree.disconnect();
                }
                break;
            case 3:

                if (auxConnection.isConnected()) {
                    auxConnection.disconnect();
                }
                break;
            case 4:

                if(fourthConnection.isConnected()) {
                    fourthConnection.disconnect();
                }

                break;
        }
    }

    public MessageRouter getRouter() {
        return router;
    }

    // Slot of the connection: 0 active source, 1 and 2 other sources, 3 aux, 4 fourth; -1 if none matches.
    public int getSourceIndex(GattConnection instance) {

        // Slots are tested in order from 0 to 4, and the first address match wins. Example: while
        // sourceTwo is set it is also activeSource, so its events carry index 0.
        String addressInstance = instance.getDevice().getAddress();

        // Before any source is set (a device seen only in update mode) no slot is 0.
        if (activeSource != null && addressInstance.equals(activeSource.getDevice().getAddress())) {
            return 0;
        } else if (sourceTwo != null && addressInstance.equals(sourceTwo.getDevice().getAddress())) {
            return 1;
        } else if (sourceThree != null && addressInstance.equals(sourceThree.getDevice().getAddress())) {
            return 2;
        } else if (auxConnection != null && addressInstance.equals(auxConnection.getDevice().getAddress())) {
            return 3;
        } else if (fourthConnection != null && addressInstance.equals(fourthConnection.getDevice().getAddress())) {
            return 4;
        }

        return -1;
    }

    public ConnectionHandle getAuxConnection() {
        return auxConnection;
    }

    public ConnectionHandle getFourthConnection() {
        return fourthConnection;
    }

    public app.bluetooth.gatt.GattConnection getSourceTwo() {
        return sourceTwo;
    }

    public app.bluetooth.gatt.GattConnection getSourceThree() {
        return sourceThree;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only issues a battery read on slot 0 and throws when no source is set; opening a link is
     * done by requestConnect.
     */
    public void connect() {
        final app.bluetooth.gatt.GattConnection source = activeSource;

        if (source == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        source.readBattery();
    }

    /**
     * Only issues a state read on slot 0; closing links is done by requestDisconnect.
     */
    public void disconnect() {
        final app.bluetooth.gatt.GattConnection source = activeSource;

        if (source == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        source.readState();
    }

    /**
     * Only issues a stats read on slot 0, with the same empty-slot exception as the methods above.
     */
    public void discoverServices() {
        final app.bluetooth.gatt.GattConnection source = activeSource;

        if (source == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        source.readStats();
    }

    /**
     * Same replace sequence as setFourthConnection for slot 3. Slot 0 is not recomputed, because
     * it only follows sourceTwo and sourceThree.
     */
    public void setAuxConnection(ConnectionHandle connection) {
        ConnectionHandle conn = auxConnection;
        if (conn != null) {
            conn.setListener2(null);
            auxConnection.setListener(null);

            auxConnection.close();
            auxConnection = null;
        }

        auxConnection = connection;
        connection.setListener2(this);
        auxConnection.setListener(this);
    }
}
