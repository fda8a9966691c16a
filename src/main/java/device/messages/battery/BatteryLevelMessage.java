/*
 * Message2 subtype with type code 6; BatteryHandler takes its status as the battery level, and
 * toString labels the base fields.
 */
package device.messages.battery;

import device.messages.Message2;

public class BatteryLevelMessage extends Message2 {
    public BatteryLevelMessage(int busSource) {
        super(busSource);
    }

    @Override
    public String toString() {
        return "BatteryLevelMessage{" +
                super.toString() +
                "}";
    }

    @Override
    public int getType() {
        return 6;
    }
}
