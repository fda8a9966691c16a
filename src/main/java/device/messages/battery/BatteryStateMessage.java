/*
 * Message2 subtype with type code 9; BatteryHandler treats status 1 as charging, and toString
 * labels the base fields.
 */
package device.messages.battery;

import device.messages.Message2;

public class BatteryStateMessage extends Message2 {
    public BatteryStateMessage(int busSource) {
        super(busSource);
    }

    @Override
    public String toString() {
        return "BatteryStateMessage{" +
                super.toString() +
                "}";
    }

    @Override
    public int getType() {
        return 9;
    }
}
