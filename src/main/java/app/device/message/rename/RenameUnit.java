/*
 * Keeps a device name and updates it from type 7 messages, notifying an optional listener only
 * when the name really changes. setName sets the starting name without notifying anyone.
 */
package app.device.message.rename;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

public class RenameUnit extends MessageHandler {

    private String name;
    private RenameListener listener = null;

    public RenameUnit(BusController bus) {
        super(bus);
    }

    public String getName() {
        return name;
    }

    @Override
    public void handle(Message2 message) {
        switch (message.getType()) {

            case 7:
                // Any type 7 message must be a RenameMessage, or this cast throws
                // ClassCastException.
                RenameMessage msg = (RenameMessage) message;
                // name starts as null, so setName must be called before the first type 7 message;
                // an equal name leaves state unchanged and fires no callback.
                if (!name.equals(msg.getName())) {
                    name = msg.getName();
                    if (listener != null)
                        listener.onRenamed(name);
                }
                break;
        }
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }
}
