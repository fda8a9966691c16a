/*
 * Calibrates the device's raw reading range and keeps its stored limits and gains in step. handle
 * loads stored values from type 14 messages, requests or aborts a run on type 0, and records
 * support from type 10. Once start arms a run, onReceive collects extreme readings until both
 * sides are found. complete then writes them to the device and broadcasts the settings, and
 * setGains follows the same path.
 */
package device.messages.calibration;

import app.bluetooth.gatt.DataFrame;
import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import device.messages.MessageListener;
import app.crossfader.CrossfaderRawMessage;
import app.device.util.ByteUtil;

public class CalibrationHandler extends MessageHandler implements MessageListener {

    private CalibrationListener listener = null;
    private boolean calibrating = false;
    /**
     * The limits set the windows in onReceive: lows must be at most lowLimit + 10 (17) and highs
     * at least highLimit - 10 (239).
     */
    private int lowLimit = 7;
    private int highLimit = 249;
    private int gainX = 1;
    private int gainY = 1;
    /**
     * Set only by a type 10 message with status 1; until then start does nothing.
     */
    private boolean supported = false;
    private boolean lowFound = false;
    private boolean highFound = false;
    private int lowReading = 0;
    private int highReading = 0;
    private int lowCount = 0;
    private int highCount = 0;
    private boolean requested = false;

    public CalibrationHandler(BusController connection) {
        super(connection);
    }


    /**
     * Packs nine bytes, a leading 1 and then each value low byte first, so highLimit 249 becomes
     * 0xF9, 0x00, and broadcasts them as a status 2 CalibrationMessage.
     */
    private void sendSettings() {
        byte[] data = new byte[9];

        //Value to follow
        data[0] = (byte) 1;
        //Low limit
        data[1] = (byte) ((lowLimit >> 0 * 8) & 0xff);
        data[2] = (byte) ((lowLimit >> 1 * 8) & 0xff);
        //High limit
        data[3] = (byte) ((highLimit >> 0 * 8) & 0xff);
        data[4] = (byte) ((highLimit >> 1 * 8) & 0xff);
        //GainX
        data[5] = (byte) ((gainX >> 0 * 8) & 0xff);
        data[6] = (byte) ((gainX >> 1 * 8) & 0xff);
        //GainY
        data[7] = (byte) ((gainY >> 0 * 8) & 0xff);
        data[8] = (byte) ((gainY >> 1 * 8) & 0xff);

        CalibrationMessage cm = new CalibrationMessage(0);
        cm.setData(data);
        cm.setStatus(2);

        connection.getRouter().broadcast(cm);
    }

    private void sendCalibrationData(int lowLimit, int highLimit, int gainX, int gainY) {
        byte[] data = new byte[9];

        //Value to set
        data[0] = (byte) 1;
        //Low limit
        data[1] = (byte) ((lowLimit >> 0 * 8) & 0xff);
        data[2] = (byte) ((lowLimit >> 1 * 8) & 0xff);
        //High limit
        data[3] = (byte) ((highLimit >> 0 * 8) & 0xff);
        data[4] = (byte) ((highLimit >> 1 * 8) & 0xff);
        //GainX
        data[5] = (byte) ((gainX >> 0 * 8) & 0xff);
        data[6] = (byte) ((gainX >> 1 * 8) & 0xff);
        //GainY
        data[7] = (byte) ((gainY >> 0 * 8) & 0xff);
        data[8] = (byte) ((gainY >> 1 * 8) & 0xff);

        // Same layout as sendSettings, but written straight to the device in a frame tagged 0x0F
        // instead of broadcast.
        DataFrame cal = new DataFrame((byte) 0x0F, (byte) data.length, data);

        connection.writeAppData(cal);

    }

    @Override
    public void onReceive(CrossfaderRawMessage message) {
        // Only type 2 messages from bus source 0 count, and only while a run armed by start is
        // active.
        if (message.getType() != 2) return;

        if (!calibrating) return;

        if (message.getBusSource() != 0) return;
        int crossfader = message.getValues()[1];
        // A reading counts if it is no higher than the lowest so far and inside the window.
        // Readings outside the window don't reset the count, so 51 qualifying readings in total,
        // not in a row, are enough.
        if (!lowFound && lowReading >= crossfader && crossfader <= lowLimit + 10) {
            lowReading = crossfader;

            lowCount++;

            if (lowCount > 50) {
                lowFound = true;
                if (listener != null)
                    listener.onCalibrationState(2);
            }
        }

        // Mirror of the low search: highReading starts at 0, and readings must reach highLimit -
        // 10.
        if (!highFound && highReading <= crossfader && crossfader >= highLimit - 10) {
            highReading = crossfader;

            highCount++;

            if (highCount > 50) {
                highFound = true;
                if (listener != null)
                    listener.onCalibrationState(3);
            }
        }

        if (lowFound && highFound) {
            complete();
        }
    }

    @Override
    public void handle(Message2 message) {

        if (message.getType() == 14) {

            if (message.getStatus() == 2) {
                byte[] data = message.getData();

                // Each value comes from the byte offsets sendSettings writes it to, so the data
                // must hold at least nine bytes.
                lowLimit = ByteUtil.readUint16LE(data[1], data[2]);
                highLimit = ByteUtil.readUint16LE(data[3], data[4]);
                gainX = ByteUtil.readUint16LE(data[5], data[6]);
                gainY = ByteUtil.readUint16LE(data[7], data[8]);

                // Out-of-range stored values fall back: a lowLimit of 20 becomes 0, a highLimit of
                // 150 becomes 255, and out-of-range gains become 1.
                if (lowLimit > 15) lowLimit = 0;
                if (highLimit < 200) highLimit = 255;
                if (gainX > 63 || gainX <= 0) gainX = 1;
                if (gainY >= 63 || gainY <= 0) gainY = 1;

            }
        } else if (message.getType() == 0) {
            if (message.getStatus() == 2) {
                startCalibration();
            }

            if (message.getStatus() == 4) {
                abort();
            }

        } else if (message.getType() == 10) {
            supported = message.getStatus() == 1;
        }
    }

    public void abort() {
        if (!calibrating) return;

        calibrating = false;
        requested = false;

        if (listener != null)
            listener.onCalibrationState(5);
    }

    public void complete() {
        if (!calibrating) return;

        sendCalibrationData(lowReading, highReading, gainX, gainY);

        if (listener != null) {
            listener.onCalibrationState(6);
        }

        // Limits change before sendSettings because it broadcasts these fields, not the readings.
        highLimit = highReading;
        lowLimit = lowReading;

        sendSettings();

        calibrating = false;
        requested = false;
    }

    /**
     * Sends a one-byte zero frame at most once until abort or complete clears requested. It does
     * not set calibrating; only start does.
     */
    void startCalibration() {
        if (requested) {
            return;
        }
        byte[] data = new byte[1];

        data[0] = 0x00;

        DataFrame df = new DataFrame((byte) 0x0F, (byte) data.length, data);

        connection.writeAppData(df);
        requested = true;

    }

    public int getGainX() {
        return this.gainX;
    }

    public boolean isCalibrating() {
        return this.calibrating;
    }

    public void setListener(CalibrationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (calibrating) return;
        if (!supported) {
            return;
        }


        if (listener != null) {
            listener.onCalibrationState(1);
        }

        lowFound = false;
        highFound = false;
        highReading = 0;
        highCount = 0;
        lowReading = 255;
        lowCount = 0;


        calibrating = true;
    }

    public boolean setGains(int gainX, int gainY) {

        // Only values above 63 are rejected; zero or negative gains pass here.
        if (gainX > 63 || gainY > 63) {
            return false;
        }

        // The device is written before the fields change, and sendSettings runs afterwards so the
        // broadcast carries the new gains.
        sendCalibrationData(lowLimit, highLimit, gainX, gainY);

        this.gainX = gainX;
        this.gainY = gainY;

        sendSettings();

        return true;
    }

}
