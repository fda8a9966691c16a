/*
 * Bus message of type 0, which the connection handler reads for status changes; it fixes the type
 * and names itself in toString.
 */
package app.connection;

import device.messages.Message2;

public class ConnectionMessage extends Message2
{


    public ConnectionMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "ConnectionMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 0;
    }


}
