/*
 * Message2 subtype with type code 11, the code ButtonStateHandler checks; status 1 signals
 * pressed, and toString labels the base fields.
 */
package device.messages.button;

import device.messages.Message2;

public class ButtonStateMessage extends Message2 {
    public ButtonStateMessage(int busSource) {
        super(busSource);
    }

    @Override
    public String toString() {
        return "ButtonStateMessage{" +
                super.toString() +
                "}";
    }

    @Override
    public int getType() {
        return 11;
    }
}
