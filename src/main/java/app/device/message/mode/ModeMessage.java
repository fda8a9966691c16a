/*
 * Bus message whose type is always 12, the case ModeUnit handles; its constructor argument goes
 * unchanged to the base message.
 */
package app.device.message.mode;

import device.messages.Message2;

public class ModeMessage extends Message2 {

    public ModeMessage(int type) {
        super(type);
    }

    @Override
    public String toString() {
        return "ModeMessage{" + super.toString() + '}';
    }

    @Override
    public int getType() {
        return 12;
    }
}
