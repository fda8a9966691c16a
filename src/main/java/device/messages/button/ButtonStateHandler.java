/*
 * Reacts only to messages whose getType returns 11, as ButtonStateMessage does. Status 1 means
 * pressed and any other value released, and the listener, if set, gets the state on every such
 * message, even when it is unchanged.
 */
package device.messages.button;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

public class ButtonStateHandler extends MessageHandler {

    private ButtonStateListener listener = null;
    private boolean pressed = false;

    public ButtonStateHandler(BusController connection) {
        super(connection);
    }

    @Override
    public void handle(Message2 message) {
        if (message.getType() == 11) {
            this.pressed = message.getStatus() == 1;
            if(listener != null)
                listener.onButtonState(pressed);
        }
    }

    public void setListener(ButtonStateListener listener){
        this.listener = listener;
    }

}
