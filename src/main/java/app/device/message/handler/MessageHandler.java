/*
 * Handler that accepts every message and does nothing with it; its constructor only passes the bus
 * controller to the base handler.
 */
package app.device.message.handler;

import app.bus.BusController;
import device.messages.Message2;

public class MessageHandler extends device.messages.MessageHandler {

    public MessageHandler(BusController busController) {
        super(busController);
    }

    @Override
    public void handle(Message2 message) {
    }
}
