/*
 * Message handler attached to the bus controller whose handle method takes no action for any
 * message it receives.
 */
package app.data;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

public class DataHandler extends MessageHandler
{


    public DataHandler(BusController controller)
    {
        super(controller);
    }


    @Override
    public void handle(Message2 message)
    {
        // Ignore
    }


    public void setSink(DataSink sink)
    {

    }


}
