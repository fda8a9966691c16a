/*
 * Turns Android BluetoothGatt callbacks into calls on one GattConnectionListener, choosing the
 * call by characteristic or descriptor UUID and by GATT status. Notifications on VENDOR_UUID_2 are
 * split into DataFrames by DataFrameParser and dispatched one at a time. Flag, stats and battery
 * values are passed on as raw bytes, whether they arrive as notifications or as read responses.
 * Failed operations become the matching failure call carrying the status code. The listener starts
 * as null and is attached later through setListener.
 */
package app.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import app.device.util.BleUuids;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattCallbackAdapter extends BluetoothGattCallback {

    private static int INITIAL_CAPACITY = 7;

    private GattConnectionListener listener;

    /**
     * The list is reused: it is cleared before each parse, so its contents last only until the
     * next main notification.
     */
    private List<DataFrame> packets = new ArrayList<DataFrame>(INITIAL_CAPACITY);

    public GattCallbackAdapter() {
        this.listener = null;
    }

    public void setListener(GattConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    // Characteristic'te değişiklik olduğu anda gidiyor, gatt.readCharacteristic(characteristic); ile tetiklenmiyor.
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid.compareTo(BleUuids.VENDOR_UUID_2) == 0) {
            this.packets.clear();
            // The parser appends frames until it meets a zero type or length, a truncated frame or
            // an invalid one; that frame and everything after it are dropped, while the frames
            // before it are still dispatched.
            DataFrameParser.parseFrames(this.packets, characteristic.getValue());
            if (this.packets == null) {
                throw new IllegalStateException("app data list can't be null here");
            }

            if (this.listener == null) {
                return;
            }

            final int amount = this.packets.size();
            for (int i = 0; i < amount; i++) {
                DataFrame frame = this.packets.get(i);
                // getType returns a signed byte, so types 0x80–0xFF are negative and go to
                // onSmallPacketReceived together with 0x01–0x13; only 0x14–0x7F reach
                // onLargePacketReceived. E.g. 0x14 (20) is large and 0x90 (-112) is small.
                if (frame.getType() < 20) {
                    this.listener.onSmallPacketReceived(frame);
                } else {
                    this.listener.onLargePacketReceived(frame);
                }
            }
        }

        else if (uuid.compareTo(BleUuids.VENDOR_UUID_5) == 0) {
            this.listener.onFlagsRead(characteristic.getValue());
        }

        else if (uuid.compareTo(BleUuids.VENDOR_UUID_7) == 0) {
            this.listener.onStatsRead(characteristic.getValue());
        }

        else if (uuid.compareTo(BleUuids.BATTERY_LEVEL_UUID) == 0) {
            this.listener.onBatteryRead(characteristic.getValue());
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // battery, flags, stats veri okumaları buraya gelebiliyor.

        if (status != BluetoothGatt.GATT_SUCCESS) {
            // A failed read reports only the status and not the characteristic, so the listener
            // cannot tell which of its reads failed.
            if (this.listener != null) {
                this.listener.onReadFailed(status);
            }
            return;
        }

        // These branches match by UUID string; a successful read of any other characteristic
        // produces no call.
        if (characteristic.getUuid().toString().equals(BleUuids.VENDOR_UUID_5.toString())) {
            this.listener.onFlagsRead(characteristic.getValue());
        }

        else if (characteristic.getUuid().toString().equals(BleUuids.VENDOR_UUID_7.toString())) {
            this.listener.onStatsRead(characteristic.getValue());
        }

        else if (characteristic.getUuid().toString().equals(BleUuids.BATTERY_LEVEL_UUID.toString())) {
            this.listener.onBatteryRead(characteristic.getValue());
        }
    }

    @Override
    // Cihazla bağlantı kurulma/kaybolma durumunda gidiyor.
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Any non-success status counts as a lost link whatever newState says; newState is passed
        // on only when the status is GATT_SUCCESS.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (this.listener != null) {
                // bağlantı kesiliyor (kopuyor)
                this.listener.onConnectionLost();
            }
        } else {
            if (this.listener != null) {
                this.listener.onConnectionStateChanged(newState);
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        // Only successful writes of the client configuration descriptor count. The characteristic
        // that owns the descriptor decides which enable callback fires, and descriptors of any
        // other characteristic produce none.
        if (this.listener != null && status == BluetoothGatt.GATT_SUCCESS) {
            if (descriptor.getUuid().compareTo(BleUuids.CLIENT_CONFIG_UUID) == 0) {
                if (descriptor.getCharacteristic().getUuid().compareTo(BleUuids.VENDOR_UUID_2) == 0) {
                    this.listener.onMainNotifyEnabled();
                } else if (descriptor.getCharacteristic().getUuid().compareTo(BleUuids.VENDOR_UUID_5) == 0) {
                    this.listener.onStateNotifyEnabled();
                } else if (descriptor.getCharacteristic().getUuid().compareTo(BleUuids.BATTERY_LEVEL_UUID) == 0) {
                    this.listener.onBatteryNotifyEnabled();
                }
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (this.listener != null) {
                // A failed RSSI read passes on its status and skips onRssiRead.
                this.listener.onRssiFailed(status);
            }
            return;
        }

        if (this.listener != null) {
            this.listener.onRssiRead(rssi);
        }
    }

    @Override
    // gatt.discoverServices() sonrasında çağrılıyor.
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (this.listener != null) {
                this.listener.onServicesFailed(status);
            }
            return;
        }

        // A null or empty service list reports failure instead of discovery.
        List<BluetoothGattService> services = gatt.getServices();
        // Here status is GATT_SUCCESS, so onServicesFailed receives the success code even though
        // it signals a failure.
        if (services == null) {
            if (this.listener != null) {
                this.listener.onServicesFailed(status);
            }
        }

        else if (services.isEmpty()) {
            if (this.listener != null) {
                this.listener.onServicesFailed(status);
            }
        }

        else if (this.listener != null) {
            this.listener.onServicesDiscovered();
        }
    }
}
