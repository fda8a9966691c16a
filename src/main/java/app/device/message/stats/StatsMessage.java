/*
 * Bus message whose type is always 5, the case StatsUnit handles; its constructor argument goes to
 * the base message.
 */
package app.device.message.stats;

import device.messages.Message2;

public class StatsMessage extends Message2 {

    public StatsMessage(int value) {
        super(value);
    }

    @Override
    public String toString() {
        return "StatsMessage{" + super.toString() + '}';
    }

    @Override
    public int getType() {
        return 5;
    }
}
