/*
 * Wraps one Android BluetoothGatt link to a device found by a scan. The constructor decodes role,
 * mode state, software version and custom data from the scan record. connect opens the link
 * through the main-looper handler, and the GattCallbackAdapter reports state changes back through
 * the GattConnectionListener methods. A connected state starts service discovery and a five-second
 * RSSI timer. A disconnected state or a lost connection stops the timer, clears the flags, may
 * notify the ConnectionListener and closes the link. Most calls on gatt are posted to the handler,
 * and close releases the link in two posted steps.
 */
package app.device2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.bluetooth.gatt.DataFrame;
import app.bluetooth.gatt.GattCallbackAdapter;
import app.bluetooth.gatt.GattConnectionListener;
import app.device.util.ByteUtil;
import bluetooth.scan.ConnectionManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class GattConnection implements GattConnectionListener {

    /**
     * Set true only by a connected state change and cleared on disconnect or loss; readRssi and
     * the RSSI timer depend on it.
     */
    protected boolean connected;

    /**
     * Set by connect so a second call does not start another connectGatt; cleared when the state
     * changes or the link is lost.
     */
    protected boolean connecting;

    protected boolean discovering;

    private boolean autoConnect;

    protected int mtuSize, softwareVersion;

    /**
     * 0 when either of the top two bits (0xc0) of the scan record's second byte is set, else 1;
     * isPrimaryRole tests for 0.
     */
    protected int role;

    protected int rssiReadCount;

    protected Handler handler;

    /**
     * 1, 2 or 3 from the lowest set bit among 0x01, 0x02 and 0x04 of the role byte; left as it was
     * when none of them is set.
     */
    protected int modeState;

    protected Context context;

    protected BluetoothGatt gatt;

    private BluetoothDevice device;

    private GattCallbackAdapter gattCallback;

    private ConnectionListener listener;

    /**
     * Raised by each timer tick so the next notifyRssi is forwarded even while connected; cleared
     * once a listener receives it.
     */
    private boolean rssiPending;

    private Timer rssiTimer;

    private byte[] customData;

    private int rawRole;

    /**
     * Keeps the application context rather than the one passed in and binds handler to its main
     * looper. No listener is attached yet, so the RSSI passed here is not forwarded by initialize.
     */
    public GattConnection(Context context, BluetoothDevice device, ConnectionManager record, int rssi) {
        this.context = context.getApplicationContext();

        this.autoConnect = false;

        this.discovering = false;

        this.rssiPending = false;

        this.handler = new Handler(this.context.getMainLooper());

        initialize(device, record, rssi);
    }

    /**
     * Static version of parseScanRecord's decoding that writes software and hardware version,
     * custom data, serial, colour, role and mode state into bundle under Device.Key names.
     * ModeState is not written when none of bits 0x01 to 0x04 is set.
     */
    public static void fillScanRecordInfo(final Bundle bundle, final ConnectionManager scanRecord) {

        if (scanRecord == null) {
            throw new IllegalStateException("Scan record is null.");
        }

        if (scanRecord.getManufacturerData() == null
                || scanRecord.getManufacturerData().size() <= 0) {

            throw new IllegalStateException("Scan record manufacturer specific data is null.");
        }

        if (scanRecord.getManufacturerDataById(scanRecord
                .getManufacturerId()) == null) {

            throw new IllegalStateException("ManufacturerId could not be found in manufacturer specific data SparseArray.");
        }

        byte[] data = scanRecord.getBytes();

        // Manufacturer data layout: byte 0 is the hardware version, bytes 1 to 3 are custom data
        // also used as red, green and blue, and bytes 4 to 8 form a 40-bit serial.
        byte[] c = Arrays.copyOfRange(scanRecord
                .getManufacturerDataById(scanRecord
                        .getManufacturerId()), 1, 4);

        byte[] sn = Arrays.copyOfRange(scanRecord
                .getManufacturerDataById(scanRecord
                        .getManufacturerId()), 4, 9);

        bundle.putInt("Device.Key.SoftwareVersion", ByteUtil.unsignedByte(data[0]));
        bundle.putInt("Device.Key.HardwareVersion", ByteUtil.unsignedByte(scanRecord.getManufacturerDataById(scanRecord.getManufacturerId())[0]));
        bundle.putByteArray("Device.Key.CustomData", c);
        bundle.putString("Device.Key.SerialNumber", String.valueOf(ByteUtil.readLong40(sn)));
        bundle.putInt("Device.Key.Color", Color.argb(0xff, ByteUtil.unsignedByte(c[0]), ByteUtil.unsignedByte(c[1]), ByteUtil.unsignedByte(c[2])));


        int role = ByteUtil.unsignedByte(data[1]);

        // Example: a role byte of 0x41 has bit 0x40 set, so Role is 0, and bit 0x01 set, so
        // ModeState is 1.
        if ((role & 0xc0) != 0) {

            bundle.putInt("Device.Key.Role", 0);
        } else {
            bundle.putInt("Device.Key.Role", 1);
        }

        if ((role & 0x01) != 0) {
            bundle.putInt("Device.Key.ModeState", 1);
        } else if ((role & 0x02) != 0) {
            bundle.putInt("Device.Key.ModeState", 2);
        } else if ((role & 0x04) != 0) {
            bundle.putInt("Device.Key.ModeState", 3);
        }
    }

    /**
     * Calls a method named refresh, found by reflection on the gatt object. Any exception,
     * including the method not existing, is swallowed and reported as false.
     */
    private boolean refreshGatt(BluetoothGatt gatt) {
        try {
            final Method refresh = gatt.getClass().getMethod("refresh");

            if (refresh != null) {

                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {

        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setBalancedPriority(BluetoothGatt gatt) {
        // requestConnectionPriority exists only from API 21, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setHighPriority(BluetoothGatt gatt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    /**
     * The first tick runs immediately, then every 5000 ms on the Timer's own thread; readRssi then
     * posts the actual read to the main handler.
     */
    private void startRssiTimer() {
        rssiTimer = new Timer();
        rssiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                rssiPending = true;
                if (isConnected()) {
                    readRssi();
                }
            }
        }, 0L, 5000L);
    }

    /**
     * Clearing the field lets startRssiTimer create a fresh Timer, since a cancelled Timer cannot
     * schedule again.
     */
    private void stopRssiTimer() {
        if (rssiTimer == null) return;

        rssiTimer.cancel();
        rssiTimer.purge();
        rssiTimer = null;
    }

    /**
     * setDevice runs while device is still null, so the first device is always accepted.
     */
    private void initialize(BluetoothDevice device, ConnectionManager scanRecord, int rssi) {
        setDevice(device);
        notifyRssi(rssi);
        parseScanRecord(scanRecord);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isPrimaryRole() {
        return role == 0;
    }

    /**
     * Both checks throw rather than skip, so callers such as the timer must test isConnected
     * first.
     */
    public void readRssi() {
        if (gatt == null) {
            throw new IllegalStateException("mBluetoothGatt should not be null here..");
        }
        if (!connected) {
            throw new IllegalStateException("you should be connected in order to read the rssi");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                gatt.readRemoteRssi();
            }
        });
    }

    /**
     * Detaches the callback adapter first so no further events reach this object. It then requires
     * both gattCallback and gatt, and therefore a prior connect. Calling close twice throws,
     * because the first call nulled gattCallback.
     */
    public void close() {
        if (rssiTimer != null) {
            rssiTimer.cancel();
            rssiTimer.purge();
            rssiTimer = null;
        }

        if (gattCallback == null) {
            throw new IllegalStateException("gatt callback cannot be null here");
        }

        gattCallback.setListener(null);
        gattCallback = null;

        if (gatt == null) {
            throw new IllegalStateException("gatt instance cannot be null here");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshGatt(gatt);
            }
        });

        // The refresh is posted without delay and the close 200 ms later on the same handler, so
        // the refresh runs first. gatt is cleared only if connect has not already replaced it with
        // a new BluetoothGatt by then.
        final BluetoothGatt closing = gatt;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closing.close();
                if (gatt == closing) {
                    gatt = null;
                }
            }
        }, 200);


    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Once a device is held, only an object with the same address replaces it; a different address
     * is ignored without error.
     */
    public void setDevice(BluetoothDevice device) {
        BluetoothDevice d = this.device;
        if (d != null && !d.getAddress().equals(device.getAddress())) {
            return;
        }
        this.device = device;
    }

    /**
     * While disconnected, every value, such as one from a scan, is forwarded. While connected,
     * only the first value after a timer tick is forwarded. rssiPending stays set when no listener
     * is attached, so a later listener still gets that value.
     */
    public void notifyRssi(int rssi) {
        if (!isConnected() || rssiPending) {
            ConnectionListener listener = this.listener;
            if (listener != null) {
                listener.onRssiRead(this, rssi);
                rssiPending = false;
            }
        }
    }

    /**
     * Throws on a missing record or a missing manufacturer entry. Arrays.copyOfRange zero-fills
     * when the entry is shorter than the requested range, as long as the start index is not past
     * its end.
     */
    public void parseScanRecord(ConnectionManager scanRecord) {

        if (scanRecord == null) {
            throw new IllegalStateException("Scan record is null.");
        }

        if (scanRecord.getManufacturerData() == null
                || scanRecord.getManufacturerData().size() <= 0) {

            throw new IllegalStateException("Scan record manufacturer specific data is null.");
        }

        if (scanRecord.getManufacturerDataById(scanRecord
                .getManufacturerId()) == null) {

            throw new IllegalStateException("ManufacturerId could not be found in manufacturer specific data SparseArray.");
        }

        byte[] data = scanRecord.getBytes();

        // Byte 0 of getBytes() is the software version and byte 1 carries the role and mode bits,
        // both read unsigned.
        softwareVersion = ByteUtil.unsignedByte(data[0]);

        rawRole = ByteUtil.unsignedByte(data[1]);
        byte hardwareVersion = scanRecord.getManufacturerDataById(scanRecord.getManufacturerId())[0];

        customData = Arrays.copyOfRange(scanRecord.getManufacturerDataById(scanRecord.getManufacturerId()), 1, 4);


        int color = Color.argb(0xff, ByteUtil.unsignedByte(customData[0]), ByteUtil.unsignedByte(customData[1]), ByteUtil.unsignedByte(customData[2]));

        String serial = String.valueOf(ByteUtil.readLong40(Arrays.copyOfRange(scanRecord.getManufacturerDataById(scanRecord.getManufacturerId()), 4, 9)));

        if ((rawRole & 0xc0) != 0) {
            role = 0;
        } else {
            role = 1;
        }

        if ((rawRole & 0x01) != 0) {
            modeState = 1;
        } else if ((rawRole & 0x02) != 0) {
            modeState = 2;
        } else if ((rawRole & 0x04) != 0) {
            modeState = 3;
        }
    }

    /**
     * The callbacks with empty bodies, such as this one and onRssiRead(int), do nothing in this
     * class. Adapter events therefore reach the ConnectionListener only through connection-state
     * changes and connection loss.
     */
    @Override
    public void onServicesDiscovered() {

    }

    @Override
    public void onServicesFailed(int status) {

    }

    /**
     * Only the connected and disconnected states are handled. On connect, the listener is told
     * onConnecting, high priority and service discovery are posted to the main handler, and the
     * RSSI timer starts.
     */
    @Override
    public void onConnectionStateChanged(int newState) {

        switch (newState) {

            case BluetoothProfile.STATE_CONNECTED:

                connected = true;
                connecting = false;

                ConnectionListener l = listener;
                if (l != null) {

                    l.onConnecting(this);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setHighPriority(gatt);
                        gatt.discoverServices();
                    }
                });

                startRssiTimer();

                break;
            case BluetoothProfile.STATE_DISCONNECTED:

                stopRssiTimer();
                connected = false;
                connecting = false;
                discovering = false;

                ConnectionListener s = listener;

                if (s != null) {

                    s.onDisconnected(this);
                }

                // This post is queued before the ones close makes, and gatt is nulled only after
                // close's 200 ms delay, so gatt is still set when it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBalancedPriority(gatt);
                    }
                });

                close();

                break;
        }
    }

    /**
     * firstConnection is read before connected is cleared. For a primary-role device it picks
     * onConnected when the link never reached the connected state and onDisconnected otherwise.
     * Secondary-role devices notify nothing.
     */
    @Override
    public void onConnectionLost() {

        boolean firstConnection = !connected;

        stopRssiTimer();
        connected = false;
        connecting = false;
        discovering = false;

        // Runs on the calling thread, unlike the posted call in onConnectionStateChanged, and
        // before close so gatt is still set.
        setBalancedPriority(gatt);
        close();

        if (isPrimaryRole()) {

            ConnectionListener s = listener;
            if (s != null) {
                if (firstConnection) {
                    s.onConnected(this);
                } else {
                    s.onDisconnected(this);
                }
            }
        }
    }

    /**
     * A second call while connecting returns at once. The adapter is reused if still present;
     * close nulls it, so a reconnect after close builds a new one. gatt is assigned only when the
     * posted runnable runs, so a disconnect right after connect can still see null and return.
     */
    public void connect() {
        if (connecting) return;

        connecting = true;


        if (gattCallback == null) {
            gattCallback = new GattCallbackAdapter();
            gattCallback.setListener(this);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                gatt = device.connectGatt(context, autoConnect, gattCallback);
            }
        });
    }

    /**
     * The timer stops at once, but the flags are not touched here; they change when the
     * disconnected state arrives in onConnectionStateChanged.
     */
    public void disconnect() {

        if (gatt == null) {
            return;
        }

        stopRssiTimer();

        handler.post(new Runnable() {
            @Override
            public void run() {
                gatt.disconnect();
            }
        });
    }

    @Override
    public void onReadFailed(int status) {

    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onBatteryRead(byte[] value) {

    }

    @Override
    public void onStateNotifyEnabled() {

    }

    @Override
    public void onMainNotifyEnabled() {

    }

    @Override
    public void onBatteryNotifyEnabled() {

    }

    @Override
    public void onFlagsRead(byte[] bytes) {

    }

    @Override
    public void onStatsRead(byte[] bytes) {

    }

    @Override
    public void onSmallPacketReceived(DataFrame packet) {

    }

    @Override
    public void onLargePacketReceived(DataFrame packet) {

    }

    @Override
    public void onRssiFailed(int status) {

    }

    @Override
    public void onRssiRead(int rssi) {

    }
}
