/*
 * Bus message of type 10; the crossfader handler's handle method matches this type and reads its
 * status.
 */
package app.crossfader;

import device.messages.Message2;

public class NotificationStateMessage extends Message2
{


    public NotificationStateMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "NotificationStateMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 10;
    }


}
