package app.color;

import android.graphics.Color;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import app.device.util.ByteUtil;

public class ColorHandler extends MessageHandler
{


    private int color;
    private ColorListener listener;


    public ColorHandler(BusController controller)
    {
        super(controller);
        listener = null;
    }


    @Override
    public void handle(Message2 message)
    {
        // Only type 15 messages carry a colour; every other type is ignored and the stored colour
        // is left as it was.
        if (message.getType() != 15) {
            return;
        }

        byte[] data = message.getData();
        int a = Color.alpha(1);
        int r = Color.red((int)(ByteUtil.unsignedByte(data[0]) / 255.0f));
        int g = Color.green((int)(ByteUtil.unsignedByte(data[1]) / 255.0f));
        int b = Color.blue((int)(ByteUtil.unsignedByte(data[2]) / 255.0f));
        // Colour.alpha(1) returns 0, and each channel byte divided by 255 truncates to 0 for
        // 0..254 and to 1 for 255, so the packed colour is built from these small values.
        color = Color.argb(a, r, g, b);

        // The stored colour is updated even when no listener is set.
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }


    public void setColor(int color)
    {
        this.color = color;
    }


    public void setListener(ColorListener listener)
    {
        this.listener = listener;
    }


}
