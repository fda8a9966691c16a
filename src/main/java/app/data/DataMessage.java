/*
 * Bus message of type 13; it fixes the type and prefixes its class name in toString output.
 */
package app.data;

import device.messages.Message2;

public class DataMessage extends Message2
{


    public DataMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "DataMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 13;
    }


}
