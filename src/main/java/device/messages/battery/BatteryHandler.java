/*
 * Keeps the last battery level and charging flag from incoming messages and reports both to the
 * listener after each update. A ConnectionMessage with status 2 calls requestStatus, which calls
 * connect on the controller.
 */
package device.messages.battery;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import app.connection.ConnectionMessage;

public class BatteryHandler extends MessageHandler {
    private BatteryListener listener = null;
    private boolean charging;
    /**
     * Stays 0 until a level message arrives, so an earlier state update reports level 0.
     */
    private int level;


    public BatteryHandler(BusController connection) {
        super(connection);
    }

    @Override
    public void handle(Message2 message) {

        if (message instanceof BatteryStateMessage) {
            // Any status other than 1, including 0, counts as not charging.
            this.charging = message.getStatus()==1;

            if(listener != null)
                listener.onBatteryUpdate(level, charging);
        } else if(message instanceof BatteryLevelMessage){
            level =  message.getStatus();

            if(listener != null)
                listener.onBatteryUpdate(level, charging);
        } else if(message instanceof ConnectionMessage){
            if(message.getStatus() == 2)
                requestStatus();
        }

    }

    public void requestStatus(){
        this.connection.connect();
    }

    public void setListener(BatteryListener listener){
        this.listener = listener;
    }

}
