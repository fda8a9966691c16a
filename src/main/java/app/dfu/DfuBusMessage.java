/*
 * Bus message of type 16 that carries DFU status codes between the DFU handler and the bus.
 */
package app.dfu;

import device.messages.Message2;

public class DfuBusMessage extends Message2
{


    public DfuBusMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "DfuBusMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 16;
    }


}
