/*
 * Wraps the platform's ScanRecord parse of raw advertisement bytes and keeps its service UUIDs,
 * its manufacturer entries keyed by company id, and its device name. parseFromBytes is the only
 * way to build an instance. The getters return the parsed values, and getBytes rebuilds the raw
 * form of the first manufacturer entry, company id first.
 */
package bluetooth.scan;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;

/**
 * Parsed advertisement of a scanned device: service UUIDs, manufacturer entries and local name.
 * getBytes gives the first manufacturer entry as advertised: the two company id bytes (little
 * endian) followed by its data. The faders carry their firmware version in the first of these
 * bytes and their role and mode bits in the second.
 */
public class ConnectionManager {

    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final String deviceName;

    private ConnectionManager(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, String deviceName) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
    }

    /**
     * Returns null when the bytes cannot be parsed at all.
     */
    public static ConnectionManager parseFromBytes(byte[] scanRecord) {
        // When the platform parser returns null, that null is passed on to the caller.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        if (record == null) {
            return null;
        }
        return new ConnectionManager(record.getServiceUuids(), record.getManufacturerSpecificData(), record.getDeviceName());
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerData;
    }

    public SparseArray<byte[]> getManufacturerData() {
        return getManufacturerSpecificData();
    }

    /**
     * The company id of the first manufacturer entry, or -1 when there is none.
     */
    public int getManufacturerId() {
        // SparseArray keeps its keys sorted, so keyAt(0) is the lowest company id when there are
        // several entries.
        if (manufacturerData == null || manufacturerData.size() == 0) {
            return -1;
        }
        return manufacturerData.keyAt(0);
    }

    public byte[] getManufacturerDataById(int manufacturerId) {
        if (manufacturerData == null) {
            return null;
        }
        return manufacturerData.get(manufacturerId);
    }

    public byte[] getBytes() {
        int id = getManufacturerId();
        // With no entry the id is -1 and its lookup gives null, so the result is an empty array.
        byte[] data = getManufacturerDataById(id);
        if (data == null) {
            return new byte[0];
        }
        // Example: id 0x0159 with data {0x10, 0x22} gives {0x59, 0x01, 0x10, 0x22}, with the low
        // byte of the id first, then the high byte, then the data.
        byte[] bytes = new byte[data.length + 2];
        bytes[0] = (byte) (id & 0xff);
        bytes[1] = (byte) ((id >> 8) & 0xff);
        System.arraycopy(data, 0, bytes, 2, data.length);
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
