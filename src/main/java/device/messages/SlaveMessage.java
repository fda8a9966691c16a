/*
 * Message2 subtype with type code 1, whose toString wraps the base fields in a SlaveMessage label.
 */
package device.messages;

public class SlaveMessage extends Message2 {
    public SlaveMessage(int busSource) {
        super(busSource);
    }

    @Override
    public String toString() {
        return "SlaveMessage{" +
                super.toString() +
                "}";
    }

    @Override
    public int getType() {
        return 1;
    }
}
