/*
 * Holds one type-length-payload frame, checks it once on construction and turns it back into
 * bytes; DataFrameParser builds these from received data and GattConnection.writeAppData sends
 * them.
 */
package app.bluetooth.gatt;

import app.device.util.ByteUtil;
import java.nio.ByteBuffer;

/**
 * DataFrame represents data frame by type, length and payload.
 *
 * Length is length of the payload, payload bytes are the content of the frame.
 *
 */
public class DataFrame {

    private byte type;
    private byte length;
    private byte[] payload;

    private byte head;
    private boolean valid;

    public DataFrame(byte type, byte length, byte[] payload) {
        this.type = type;
        this.length = length;
        this.payload = payload;

        // Validity is fixed here because no setters exist: a length byte above 17 or a null
        // payload makes it false, and writeAppData then refuses the frame.
        this.valid = isWellFormed();

        if (this.length > 0) {
            this.head = this.payload[0];
        }
    }

    private boolean isWellFormed() {
        if ((this.type & 0xff) > 255) return false;
        if ((this.length & 0xff) > 17) return false;
        if (this.payload == null) return false;
        return true;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    /**
     * Output is type, length, then payload, with the length byte written as given rather than
     * recounted; e.g. type 0x05, length 2, payload {0x0A, 0x0B} gives 05 02 0A 0B.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(2 + this.payload.length);
        buffer.put(this.type);
        buffer.put(this.length);
        buffer.put(this.payload);
        return buffer.array();
    }

    public byte getType() {
        return this.type;
    }

    public byte getHead() {
        return this.head;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public String toString() {
        return ByteUtil.bytesToString(this.toBytes());
    }
}
