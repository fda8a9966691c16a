/*
 * Holds one decoded device message: a bus source fixed at construction, a status code, a raw
 * payload, three byte values and a float value. parse fills these from a DataFrame by frame type,
 * and subclasses supply only getType and a toString label. Handlers read the fields through the
 * getters, or set data and status before broadcasting.
 */
package device.messages;

import app.bluetooth.gatt.DataFrame;
import app.device.util.ByteUtil;
import java.util.Arrays;

public abstract class Message2 {
    protected byte[] data;
    /**
     * Always three slots, filled only by type 7 frames; getValues returns this array itself, so
     * callers share it.
     */
    protected int[] values;
    protected int busSource;
    protected float value;
    protected int status;

    protected Message2(int busSource) {
        this.busSource = busSource;
        values = new int[3];
    }

    /**
     * Zeroes status only when the head equals 2; any other head leaves status unchanged.
     */
    private void handleReset(DataFrame frame) {
        boolean reset = (frame.getHead() == 2);
        if (reset) {
            status = 0;
        }
    }

    public void parse(DataFrame frame) {
        // An invalid frame leaves every field as it was.
        if (!frame.isValid()) return;

        // Frame types above 20 only carry a raw payload
        if(frame.getType() > 20){
            data = frame.getPayload();
            return;
        }

        // Frame types with no case below change nothing.
        switch (frame.getType()) {
            case 7:
                this.status = ByteUtil.unsignedByte(frame.getHead());
                // Each value is masked to 0 to 255, so the payload must hold at least three bytes.
                this.values[0] = frame.getPayload()[0] & 0xff;
                this.values[1] = frame.getPayload()[1] & 0xff;
                this.values[2] = frame.getPayload()[2] & 0xff;
                break;
            case 0:
                status = frame.getHead();
                break;
            case 13:
                handleReset(frame);
                break;
            case 14:
                status = frame.getHead();
                break;
            case 15:
                this.status = ByteUtil.unsignedByte(frame.getHead());
                this.data = frame.getPayload();
                break;
        }
    }

    public abstract int getType();

    public int getBusSource() {
        return busSource;
    }

    public byte[] getData() {
        return data;
    }

    public int[] getValues() {
        return values;
    }

    public float getValue() {
        return this.value;
    }

    public int getStatus() {
        return status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {

        String busSourceName = "";

        // Codes outside 0 to 4 leave the name empty in the output.
        switch (busSource) {
            case 0:
                busSourceName = "CONVENIENT";
                break;
            case 1:
                busSourceName = "MASTER";
                break;
            case 2:
                busSourceName = "SLAVE";
                break;
            case 3:
                busSourceName = "DFU_MASTER";
                break;
            case 4:
                busSourceName = "DFU_SLAVE";
                break;
        }

        return "mInt=" + status +
                ", mBusSource=" + busSourceName +
                ", mData=" + Arrays.toString(data);
    }
}
