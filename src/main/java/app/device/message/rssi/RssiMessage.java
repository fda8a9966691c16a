/*
 * Bus message whose type is always 4, the case RssiUnit handles; its constructor argument goes to
 * the base message.
 */
package app.device.message.rssi;

import device.messages.Message2;

public class RssiMessage extends Message2 {

    public RssiMessage(int value) {
        super(value);
    }

    @Override
    public String toString() {
        return "RssiMessage{" + super.toString() + '}';
    }

    @Override
    public int getType() {
        return 4;
    }
}
