/*
 * Bus message of type 2 carrying raw fader values; the crossfader handler accepts it through
 * onReceive and rejects it in handle.
 */
package app.crossfader;

import device.messages.Message2;

public class CrossfaderRawMessage extends Message2
{


    public CrossfaderRawMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "CrossfaderRawMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 2;
    }


}
