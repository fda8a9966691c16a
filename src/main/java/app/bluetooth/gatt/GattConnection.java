/*
 * Takes a connected device from service discovery to ready. It first finds the main, write, state,
 * battery and, in the primary role, stats characteristics. It then turns on notifications for
 * main, state and battery strictly one after another, starting each step from the confirmation of
 * the previous descriptor write. Once all three are confirmed it sets discovering and reports
 * onAllEnabled to the GattEventListener. Until then reads and writes return quietly; after that
 * they throw when a precondition fails. Packets, flag changes, battery levels and stats are turned
 * into GattEventListener calls, and a disconnect clears everything so the sequence runs again
 * after a reconnect.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;
import app.device.util.BleUuids;
import app.device.util.ByteUtil;
import bluetooth.scan.ConnectionManager;

/**
 * Cihaz ile bağlantı sağlandıktan sonra, aşağıdaki işlemler yapılır;
 * 1-) Servisler keşfedildikten sonra main, state ve battery karakteristikleri bulunur.
 * 2-) Sırasıyla main, state ve battery notify aktifleştirilir.
 * 3-) Hepsi açıldığında GattEventListener haberdar edilir.
 *
 * Stats karakteristiği yalnızca birincil rolde aranır.
 *
 */
public class GattConnection extends app.device2.GattConnection {

    /**
     * Notification source for incoming frames (VENDOR_UUID_2 in the VENDOR_UUID_1 service); the
     * adapter parses its values into DataFrames.
     */
    private BluetoothGattCharacteristic mainCharacteristic;
    /**
     * Target of writeAppData (VENDOR_UUID_3 in the same service); notifications are never enabled
     * on it.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set only during primary-role discovery, so in other roles it stays null and readStats would
     * throw.
     */
    private BluetoothGattCharacteristic statsCharacteristic;
    /**
     * VENDOR_UUID_5; its values, whether notified or fetched by readState, are sent by the adapter
     * to onFlagsRead.
     */
    private BluetoothGattCharacteristic stateCharacteristic;
    /**
     * Battery level characteristic; it is notified after the chain completes and is also read on
     * every sixth RSSI reading.
     */
    private BluetoothGattCharacteristic batteryCharacteristic;

    /**
     * Optional observer of each discovery step; every step call is skipped while it is null.
     */
    private ServiceDiscoveryListener discoveryListener;
    /**
     * Receives the high-level events: readiness, packets, flag changes, battery level and stats.
     */
    private GattEventListener listener3;

    /**
     * Each flag is set by its own descriptor-write confirmation, and each enable method does
     * nothing while its flag is already true; all three must be true before checkAllEnabled marks
     * the connection ready.
     */
    private boolean mainEnabled;
    private boolean stateEnabled;
    private boolean batteryEnabled;

    /**
     * These hold the last reported flag bits. onFlagsRead raises an event only when a new read
     * differs, so because they start at 0, a first read of 0 raises nothing.
     */
    private int flagBit5 = 0;
    private int flagBit6 = 0;
    private int flagBit7 = 0;

    public GattConnection(Context context,
                          BluetoothDevice bluetoothDevice,
                          ConnectionManager connectionManager,
                          int role) {
        super(context, bluetoothDevice, connectionManager, role);

        // modeState is inherited. Starting it at 1 means onFlagBits3To4Changed fires only when the
        // device's mode bits first differ from 1.
        this.modeState = 1;

        this.mainEnabled = false;
        this.stateEnabled = false;
        this.batteryEnabled = false;
    }

    @Override
    public void onConnectionStateChanged(int connectionState) {
        super.onConnectionStateChanged(connectionState);

        // Clearing the enabled flags is needed for reconnects: otherwise enableMainNotify would
        // return early, and the notification chain, and with it onAllEnabled, would never run
        // again.
        if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
            this.mainCharacteristic = null;
            this.writeCharacteristic = null;
            this.statsCharacteristic = null;
            this.stateCharacteristic = null;
            this.batteryCharacteristic = null;

            this.mainEnabled = false;
            this.stateEnabled = false;
            this.batteryEnabled = false;
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();

        // This is the same reset as for a disconnect state, applied to links that drop with an
        // error status.
        this.mainCharacteristic = null;
        this.writeCharacteristic = null;
        this.statsCharacteristic = null;
        this.stateCharacteristic = null;
        this.batteryCharacteristic = null;

        this.mainEnabled = false;
        this.stateEnabled = false;
        this.batteryEnabled = false;
    }

    /**
     * This is reached only from onBatteryNotifyEnabled. It still checks all three flags, so a
     * battery confirmation that arrives without main and state does not mark the connection ready.
     */
    private void checkAllEnabled() {
        if (this.mainEnabled && this.stateEnabled && this.batteryEnabled) {
            // main, state ve batarya bildirimleri açıldı.
            this.discovering = true;

            if (this.listener3 != null) {
                listener3.onAllEnabled(this);
            }
        }
    }

    /**
     * Second link of the chain: it is started by onMainNotifyEnabled, and its confirmation
     * continues with battery through onStateNotifyEnabled.
     */
    private void enableStateNotify() {
        // zaten açıksa işlem yapma
        if (this.stateEnabled) return;

        // Query başarılı değilse işlem yapma
        if (this.stateCharacteristic == null) return;

        // terminale bu servisi dinlemesi gerektiğini söylüyoruz
        gatt.setCharacteristicNotification(this.stateCharacteristic, true);

        // client config descriptor'ı alıyoruz
        BluetoothGattDescriptor descriptors = this.stateCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_UUID);
        // Without a client configuration descriptor, notifications cannot be switched on at the
        // device, so the chain ends here with an exception.
        if (descriptors == null) {
            throw new IllegalStateException("valueDescriptor null");
        }

        // bildirimlerin cihazdan gelebilmesi için açıldığını belirtiyoruz
        descriptors.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The chain continues only when the adapter reports this write as successful; an
        // unsuccessful write produces no callback, so no later link starts.
        gatt.writeDescriptor(descriptors);
    }

    /**
     * First link of the chain: it is started at the end of onServicesDiscovered, and its
     * confirmation calls enableStateNotify.
     */
    private void enableMainNotify() {
        // zaten açıksa işlem yapma
        if (this.mainEnabled) return;

        // Query başarılı değilse işlem yapma
        if (this.mainCharacteristic == null) return;

        // terminale bu servisi dinlemesi gerektiğini söylüyoruz
        gatt.setCharacteristicNotification(this.mainCharacteristic, true);

        // client config descriptor'ı alıyoruz
        BluetoothGattDescriptor descriptors = this.mainCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_UUID);
        if (descriptors == null) {
            throw new IllegalStateException("valueDescriptor null");
        }

        // bildirimlerin cihazdan gelebilmesi için açıldığını belirtiyoruz
        descriptors.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptors);
    }

    /**
     * Last link of the chain: its confirmation sets batteryEnabled and leads to checkAllEnabled.
     */
    private void enableBatteryNotify() {
        // zaten açıksa işlem yapma
        if (this.batteryEnabled) return;

        // Query başarılı değilse işlem yapma
        if (this.batteryCharacteristic == null) return;

        // terminale bu servisi dinlemesi gerektiğini söylüyoruz
        gatt.setCharacteristicNotification(this.batteryCharacteristic, true);

        // client config descriptor'ı alıyoruz
        BluetoothGattDescriptor descriptors = this.batteryCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_UUID);
        if (descriptors == null) {
            throw new IllegalStateException("valueDescriptor null");
        }

        // bildirimlerin cihazdan gelebilmesi için açıldığını belirtiyoruz
        descriptors.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptors);
    }

    /**
     * Lookups run in the order main, state, stats and battery. A missing required service or
     * characteristic throws IllegalStateException, which leaves the later lookups undone and no
     * notifications enabled. Only when every lookup succeeds does the main notification write
     * start.
     */
    @Override
    public void onServicesDiscovered() {
        super.onServicesDiscovered();

        if (discoveryListener != null) {
            discoveryListener.onDiscoveryStarted(this);
        }

        ////////////////////////////////////////////////////////
        /////////// VENDOR MAIN CHARACTERISTICS DISCOVERING ///////////
        ////////////////////////////////////////////////////////
        BluetoothGattService vendorMainService = gatt.getService(BleUuids.VENDOR_UUID_1);
        if (vendorMainService == null) {
            throw new IllegalStateException("main service could not be found");
        }

        this.mainCharacteristic = vendorMainService.getCharacteristic(BleUuids.VENDOR_UUID_2);
        this.writeCharacteristic = vendorMainService.getCharacteristic(BleUuids.VENDOR_UUID_3);
        // Main and write characteristics are both required; if either is missing, discovery stops
        // before the state service is looked at.
        if (this.mainCharacteristic == null || this.writeCharacteristic == null) {
            throw new IllegalStateException("main service could not be discovered");
        }

        if (discoveryListener != null) {
            discoveryListener.onMainServiceFound(this);
            discoveryListener.onMainCharacteristicsReady(this);
            discoveryListener.onMainServiceReady(this);
        }

        ////////////////////////////////////////////////////////
        /////////// VENDOR STATE CHARACTERISTICS DISCOVERING ///////////
        ////////////////////////////////////////////////////////
        BluetoothGattService vendorStateService = gatt.getService(BleUuids.VENDOR_UUID_4);
        if (vendorStateService == null) {
            throw new IllegalStateException("state service could not be found");
        }

        this.stateCharacteristic = vendorStateService.getCharacteristic(BleUuids.VENDOR_UUID_5);
        if (this.stateCharacteristic == null) {
            throw new IllegalStateException("state service could not be discovered");
        }

        if (discoveryListener != null) {
            discoveryListener.onStateServiceFound(this);
            discoveryListener.onStateReady(this);
        }

        ////////////////////////////////////////////////////////
        /////////// VENDOR STATS CHARACTERISTICS DISCOVERING ///////////
        ////////////////////////////////////////////////////////
        if (this.isPrimaryRole()) {
            BluetoothGattService vendorStatsService = gatt.getService(BleUuids.VENDOR_UUID_6);
            if (vendorStatsService == null) {
                throw new IllegalStateException("stats service could not be found");
            }

            this.statsCharacteristic = vendorStatsService.getCharacteristic(BleUuids.VENDOR_UUID_7);
            if (this.statsCharacteristic == null) {
                throw new IllegalStateException("stats service could not be discovered");
            }

            if (discoveryListener != null) {
                discoveryListener.onStatsServiceFound(this);
                discoveryListener.onStatsReady(this);
            }
        }

        ///////////////////////////////////////////////////////
        /////////// BATTERY CHARACTERISTICS DISCOVERING ///////////
        ///////////////////////////////////////////////////////
        BluetoothGattService batteryService = gatt.getService(BleUuids.BATTERY_SERVICE_UUID);
        if (batteryService == null) {
            throw new IllegalStateException("battery service could not be found");
        }

        this.batteryCharacteristic = batteryService.getCharacteristic(BleUuids.BATTERY_LEVEL_UUID);
        if (this.batteryCharacteristic == null) {
            throw new IllegalStateException("battery service could not be discovered");
        }

        if (discoveryListener != null) {
            discoveryListener.onBatteryServiceFound(this);
            discoveryListener.onBatteryReady(this);
        }

        ////////////////////////////////////
        /////////// ENABLE NOTIFS ///////////
        ////////////////////////////////////
        this.enableMainNotify();
    }

    /**
     * rssiReadCount is inherited. Starting from 0, readings 1 to 5 only notify; reading 6 also
     * requests battery and resets the count, so the next battery read comes at reading 12. In the
     * primary role, stats are requested on every reading.
     */
    @Override
    public void onRssiRead(int rssi) {
        super.onRssiRead(rssi);
        rssiReadCount++;

        // her 6 rssi okumasında bir batarya verisini çekelim.
        if (rssiReadCount == 6) {
            rssiReadCount = 0;
            readBattery();
        }

        notifyRssi(rssi);

        if (this.isPrimaryRole()) {
            readStats();
        }
    }

    /**
     * Returns quietly until all notifications are enabled, then throws if the link or the stats
     * characteristic is missing or the role is not 0. The value arrives later through onStatsRead.
     */
    public void readStats() {
        if (!this.discovering) return;

        if (gatt == null) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        if (this.statsCharacteristic == null) {
            throw new IllegalStateException("The device must have been discovered to perform this action.");
        }

        if (!connected) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        if (this.role != 0) {
            throw new IllegalStateException("You must be connected to the master device to be able to perform this action.");
        }

        gatt.readCharacteristic(this.statsCharacteristic);
    }

    /**
     * Uses the same guards as readStats but has no role check. The value comes back through
     * onFlagsRead, because the adapter maps VENDOR_UUID_5 reads there.
     */
    public void readState() {
        if (!this.discovering) return;

        if (gatt == null) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        if (this.stateCharacteristic == null) {
            throw new IllegalStateException("The device must have been discovered to perform this action.");
        }

        if (!connected) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        gatt.readCharacteristic(this.stateCharacteristic);
    }

    /**
     * The value arrives in onBatteryRead, which reports the first byte as a percentage.
     */
    public void readBattery() {
        if (!this.discovering) return;

        if (gatt == null) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        if (this.isPrimaryRole() && this.statsCharacteristic == null) {
            throw new IllegalStateException("The device must have been discovered to perform this action.");
        }

        if (!connected) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        gatt.readCharacteristic(this.batteryCharacteristic);
    }

    /**
     * DataFrame içerisinde cihaza gönderilecek olan içerik bulunur.
     * */
    public void writeAppData(DataFrame frame) {
        // The frame is dropped quietly until all notifications are enabled; after that, any unmet
        // condition throws instead.
        if (!this.discovering) return;

        if (gatt == null) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        if (this.writeCharacteristic == null) {
            throw new IllegalStateException("The device must have been discovered to perform this action.");
        }

        if (!connected) {
            throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
        }

        // Frames with a length byte above 17 or no payload are rejected here, before anything is
        // sent.
        if (!frame.isValid()) {
            throw new IllegalStateException("Invalid data.");
        }

        // The written value is the output of toBytes.
        this.writeCharacteristic.setValue(frame.toBytes());

        Log.i("writeAppData", "writing " + writeCharacteristic.getUuid().toString() + " with " + ByteUtil.bytesToHex(frame.toBytes()));

        // The written bytes are type, length and payload, e.g. type 0x21, length 1, payload {0x07}
        // writes 21 01 07.
        gatt.writeCharacteristic(this.writeCharacteristic);
    }

    /**
     * Each confirmation records its flag before starting the next write, so these callbacks fix
     * the order main, state, battery.
     */
    @Override
    public void onMainNotifyEnabled() {
        super.onMainNotifyEnabled();
        this.mainEnabled = true;
        this.enableStateNotify();
    }

    /**
     * Small and large packets both reach the listener as the same onPacket event; only the adapter
     * tells them apart by type.
     */
    @Override
    public void onSmallPacketReceived(DataFrame frame) {
        super.onSmallPacketReceived(frame);
        if (listener3 != null) {
            listener3.onPacket(this, frame);
        }
    }

    @Override
    public void onLargePacketReceived(DataFrame frame) {
        super.onLargePacketReceived(frame);
        if (listener3 != null) {
            listener3.onPacket(this, frame);
        }
    }

    @Override
    public void onStateNotifyEnabled() {
        super.onStateNotifyEnabled();
        this.stateEnabled = true;
        this.enableBatteryNotify();
    }

    @Override
    public void onBatteryNotifyEnabled() {
        super.onBatteryNotifyEnabled();
        this.batteryEnabled = true;
        this.checkAllEnabled();
    }

    public void setListener(GattEventListener listener) {
        this.listener3 = listener;
    }

    /**
     * Needs at least four bytes; shorter or null values are ignored without events.
     * softwareVersion is inherited: from version 11 on, all fields come from byte 3, while older
     * versions take bits 5 and 7 from byte 2. E.g. byte 3 = 0x58 gives mode (0x58 & 0x18) >> 3 =
     * 3, bit 6 = 1, bit 5 = 0 and bit 7 = 0.
     */
    @Override
    public void onFlagsRead(byte[] data) {
        super.onFlagsRead(data);

        if (data == null || data.length < 4) {
            return;
        }

        int modeState2 = 0;
        int fb5 = 0;
        int fb6 = 0;
        int fb7 = 0;

        if (softwareVersion >= 11) {
            modeState2 = (data[3] & 24) >> 3;
            fb6 = (data[3] & 64) >> 6;
            fb5 = (data[3] & 32) >> 5;
            fb7 = (data[3] & 128) >> 7;
        } else {
            fb5 = (data[2] & 32) >> 5;
            modeState2 = (data[3] & 24) >> 3;
            fb6 = (data[3] & 64) >> 6;
            fb7 = (data[2] & 128) >> 7;
        }

        // Events fire only on change, in the order bit 5, mode, bit 6, bit 7, each after its
        // stored value has been updated.
        if (fb5 != flagBit5) {
            this.flagBit5 = fb5;

            if (this.listener3 != null) {
                listener3.onFlagBit5Changed(this, this.flagBit5);
            }
        }

        if (modeState2 != modeState) {
            modeState = modeState2;

            if (listener3 != null) {
                listener3.onFlagBits3To4Changed(this, modeState);
            }
        }

        if (fb6 != flagBit6) {
            flagBit6 = fb6;

            if (listener3 != null) {
                listener3.onFlagBit6Changed(this, this.flagBit6);
            }
        }

        if (fb7 != flagBit7) {
            flagBit7 = fb7;

            if (listener3 != null) {
                listener3.onFlagBit7Changed(this, this.flagBit7);
            }
        }
    }

    @Override
    public void onBatteryRead(byte[] data) {
        super.onBatteryRead(data);

        if (listener3 != null && data != null && data.length > 0) {
            // The first byte is read unsigned, so 0x64 gives 100 and 0xFF gives 255; later bytes
            // are ignored, and null or empty values send nothing.
            int batteryPercentage = ByteUtil.unsignedByte(data[0]);
            listener3.onBatteryLevel(this, batteryPercentage);
        }
    }

    @Override
    public void onStatsRead(byte[] data) {
        super.onStatsRead(data);

        // Stats bytes are passed on unchanged, including null, whenever a listener is set.
        if (listener3 != null) {
            listener3.onStatsData(this, data);
        }
    }
}
