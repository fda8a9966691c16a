/*
 * Bus message of type 3 that carries a crossfader level, broadcast by the crossfader handler and
 * passed to its listener.
 */
package app.crossfader;

import device.messages.Message2;

public class CrossfaderMessage extends Message2
{


    public CrossfaderMessage(int source)
    {
        super(source);
    }



    @Override
    public String toString()
    {
        return "CrossfaderMessage{" + super.toString() + "}";
    }


    @Override
    public int getType()
    {
        return 3;
    }


}
