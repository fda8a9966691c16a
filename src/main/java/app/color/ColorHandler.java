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
        int a = 255;
        int r = ByteUtil.unsignedByte(data[0]);
        int g = ByteUtil.unsignedByte(data[1]);
        int b = ByteUtil.unsignedByte(data[2]);
        // The colour is fully opaque, and each channel byte is used directly as a 0..255 value,
        // so the packed colour is built from these values.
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
