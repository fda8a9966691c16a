/*
 * Shared constants for Bluetooth LE work: service and characteristic UUIDs, plus one-byte arrays
 * to use as values. The battery entries use the standard Bluetooth base UUID.
 */
package app.device.util;

import java.util.UUID;

public class BleUuids {

    private static final UUID
            SPEACTRUM_UUID = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");

    /**
     * The seven vendor UUIDs differ only in the last digit of the first group, FAB1 to FAB7.
     */
    public static final UUID VENDOR_UUID_1 = UUID.fromString("0100FAB1-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
    VENDOR_UUID_2 = UUID.fromString("0100FAB2-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
            VENDOR_UUID_3 = UUID.fromString("0100FAB3-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
    VENDOR_UUID_4 = UUID.fromString("0100FAB4-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
            VENDOR_UUID_5 = UUID.fromString("0100FAB5-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
    VENDOR_UUID_6 = UUID.fromString("0100FAB6-0DF1-EE99-4044-CE17A517DADE");
    public static final UUID
            VENDOR_UUID_7 = UUID.fromString("0100FAB7-0DF1-EE99-4044-CE17A517DADE");

    public static final UUID
            VENDOR_UUID_8 = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

    /**
     * These are the standard Battery Service, Battery Level characteristic and Client
     * Characteristic Configuration descriptor, all built on the base UUID ending 00805F9B34FB.
     */
    public static final UUID // SYSTEM SERVICES/CHARACTERISTICS
            BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB"),
            BATTERY_LEVEL_UUID = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"),
                    CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * Each constant is a public, mutable array, so a caller that writes into one changes it for
     * every user.
     */
    public static final byte[]
    BYTES_01 = {0x01},
            BYTES_02 = {0x02};

    public static final byte[] BYTES_00 = {0x00};

    /**
     * Holds the same single byte as BYTES_01, but as a separate array object.
     */
    public static final byte[] BYTES_01_B = {0x01};

    public static final byte[] BYTES_07 = { 0x07 };

    public static final byte[] BYTES_04 = { 0x04 };
    public static final byte[] BYTES_06 = { 0x06 };
}
