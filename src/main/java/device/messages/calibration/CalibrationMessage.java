/*
 * Message2 subtype with type code 14; at status 2 its data carries the limits and gains that
 * CalibrationHandler reads and broadcasts.
 */
package device.messages.calibration;

import device.messages.Message2;

public class CalibrationMessage extends Message2 {
    public CalibrationMessage(int busSource) {
        super(busSource);
    }

    @Override
    public String toString() {
        return "CalibrationMessage{" +
                super.toString() +
                '}';
    }

    @Override
    public int getType() {
        return 14;
    }
}
