/*
 * Tracks the current mode from type 12 messages and reports each one to an optional listener. The
 * mode starts at 1 until a message or setMode changes it.
 */
package app.device.message.mode;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

public class ModeUnit extends MessageHandler {

    private int mode = 1;
    private ModeListener listener = null;

    public ModeUnit(BusController bus) {
        super(bus);
    }

    @Override
    public void handle(Message2 message) {
        switch (message.getType()) {
            case 12: {
                // The new mode is read from the message status, not its value.
                int mode = message.getStatus();
                setMode(mode);
                // The listener is called on every mode message, even when the mode is unchanged.
                if (listener != null)
                    listener.onModeChanged(mode);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }
}
