/*
 * Drives a firmware update of two linked devices. The constructor copies the master and slave
 * packages from assets and wires a DfuProcessManager back to this handler. A type 16 status 1
 * message marks the manager active, writes a start frame and reports onDfuStatus(true). Status 2
 * while active registers a progress listener and resets the manager. startProcess and stopProcess
 * set the manager's two ready flags, and once both are set, onReady starts one DFU service per
 * device and reports onDfuStatus(false).
 */
package app.dfu;

import android.content.Context;

import app.bluetooth.connection.ConnectionConfig;
import app.bluetooth.gatt.DataFrame;
import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import app.device.util.BleUuids;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuHandler
extends MessageHandler
implements DfuListener
{


    private final Context context;
    private DfuFileExtractor extractor;
    private DfuProcessManager manager;
    private final DfuProgressListener emptyListener;
    private DfuStatusListener listener;


    public DfuHandler(BusController controller, Context context)
    {
        super(controller);
        // A progress listener with no overrides, registered by startDfu.
        this.emptyListener = new DfuProgressListenerAdapter() {};
        this.listener = null;
        this.context = context.getApplicationContext();
        this.extractor = new DfuFileExtractor(this.context);
        // Files already present are left in place, so only the first construction copies them.
        this.extractor.extractFiles("");
        this.manager = new DfuProcessManager();
        this.manager.setListener(this);
    }


    private void handleStatus(Message2 message)
    {
        int status = message.getStatus();
        switch (status) {
            case 2: {
                // Acts only between a status 1 message and the next reset, since startDfu clears
                // the active flag through cancel.
                if (manager.isActive()) {
                    startDfu();
                }
                break;
            }

            case 1: {
                // Sets the manager active and triggers onStart before the status listener is told.
                manager.notifyCancelled();
                if (listener != null) {
                    listener.onDfuStatus(true);
                }
                break;
            }
        }
    }


    public void startDfu()
    {
        DfuServiceListenerHelper.registerProgressListener(context, emptyListener);

        this.manager.cancel();
    }


    public void setListener(DfuStatusListener listener)
    {
        this.listener = listener;
    }


    public boolean isManagerActive()
    {
        return (manager != null) && manager.isActive();
    }


    public void startProcess()
    {
        this.manager.onMasterReady();
    }


    public void stopProcess()
    {
        this.manager.onSlaveReady();
    }


    // BEGIN Implementation of DfuListener interface

    @Override
    public void onStart()
    {
        // Reached from notifyCancelled; writes frame id 14 with BYTES_04.
        byte[] data = BleUuids.BYTES_04;
        DataFrame frame = new DataFrame((byte) 14, (byte) data.length, data);
        connection.writeAppData(frame);
    }


    @Override
    public void onSlaveReady()
    {
        // The broadcast carries status 0, for which handleStatus has no case.
        if (manager.isActive()) {
            DfuBusMessage message = new DfuBusMessage(0);
            message.setStatus(0);
            connection.getRouter().broadcast(message);
        }

        // This frame is written whether or not the manager is active.
        byte[] data = BleUuids.BYTES_06;
        DataFrame frame = new DataFrame((byte) 14, (byte) data.length, data);
        connection.writeAppData(frame);
    }


    @Override
    public void onReady()
    {
        // The other links are dropped before the two DFU services start.
        if (connection.getSourceTwo() != null) {
            connection.getSourceTwo().disconnect();
        }
        if (connection.getSourceThree() != null) {
            connection.getSourceThree().disconnect();
        }

        // The aux connection's device gets the master package and the fourth connection's device
        // the slave package, and each start call launches its own service run.
        DfuServiceInitiator service = new DfuServiceInitiator(connection.getAuxConnection().getDevice().getAddress());
        service.setDeviceName(connection.getAuxConnection().getDevice().getName());
        service.setKeepBond(false);
        // The master gets the master file, the slave the slave file.
        service.setZip(extractor.getMasterFile().getAbsolutePath());
        service.start(context, ConnectionConfig.class);

        service = new DfuServiceInitiator(connection.getFourthConnection().getDevice().getAddress());
        service.setDeviceName(connection.getFourthConnection().getDevice().getName());
        service.setKeepBond(false);
        service.setZip(extractor.getSlaveFile().getAbsolutePath());
        service.start(context, ConnectionConfig.class);

        if (listener != null) {
            listener.onDfuStatus(false);
        }
    }

    // END Implementation of DfuListener interface


    @Override
    public void handle(Message2 message)
    {
        // Only type 16 messages are acted on, and all others are ignored.
        if (message.getType() == 16) {
            handleStatus(message);
        }
    }


}
