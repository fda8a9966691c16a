/*
 * Static helpers that turn raw bytes into text, hex and little-endian integers.
 */
package app.device.util;

public class ByteUtil {

    /**
     * One shared buffer serves every bytesToHex call and is cleared at the start of each.
     */
    private static final StringBuilder hexBuffer = new StringBuilder();

    public static String bytesToString(byte[] bytes){
        // Decodes with the platform default charset.
        return new String(bytes);
    }

    public static String bytesToHex(byte[] bytes) {

        hexBuffer.setLength(0);

        for (int index = 0; index < bytes.length; index++) {
            // Each byte becomes two uppercase hex digits, so {0x0A, -1} gives "0AFF".
            hexBuffer.append(String.format("%02X", bytes[index]));
        }

        return hexBuffer.toString();
    }

    public static long readLong40(byte[] bytes) {

        long mask = 0xFFFFFFFFL;

        // Bytes 1 to 4 form the low 32 bits in little-endian order, and byte 0 becomes bits 32 to
        // 39.
        long lval = readInt32LE(bytes[1], bytes[2], bytes[3], bytes[4]);
        // The mask stops a negative int from sign-extending into the high bits; byte 0 stays
        // signed. For example {0x01, 0x02, 0, 0, 0} gives 4294967298.
        return ( (long) bytes[0] << 32 ) | (lval & mask);
    }

    public static int unsignedByte(byte b) {
        // Without the mask, a byte 0xFF would widen to -1 and, once shifted and ORed, fill every
        // higher bit.
        return b & 0xFF;
    }

    public static int readInt32LE(byte b1, byte b2, byte b3, byte b4) {
        // b1 is the lowest byte and b4 the highest, and a high bit in b4 makes the result
        // negative.
        return unsignedByte(b1) | (unsignedByte(b2) << 8) | (unsignedByte(b3) << 16) | (unsignedByte(b4) << 24);
    }

    public static int readUint16LE(byte b1, byte b2) {
        // The result is always between 0 and 65535; bytes 0x34, 0x12 give 0x1234, which is 4660.
        return unsignedByte(b1) | (unsignedByte(b2) << 8);
    }

}
