/*
 * Holds a BusController for subclasses; register hands this handler to the controller's router,
 * and subclasses implement handle to react to messages.
 */
package device.messages;

import app.bus.BusController;

/**
 * Base class for all message handlers
 */
public abstract class MessageHandler {

    protected BusController connection;

    public MessageHandler(BusController connection) {
        this.connection = connection;
    }

    public void register() {
        this.connection.getRouter().register(this);
    }

    public abstract void handle(Message2 message);

}
