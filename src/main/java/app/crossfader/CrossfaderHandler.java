/*
 * Turns raw crossfader readings into a level from 0 to 1 and forwards levels to a listener. Raw
 * messages arrive through onReceive and go to sendFade. sendFade applies the calibration (curve,
 * range, offset, step), a two-slope mapping and optional reversal, then broadcasts a type 3
 * message whose value handle passes to the listener. A type 14 status 2 message replaces the
 * calibration, and sendSwitch writes a mode-dependent switch frame.
 */
package app.crossfader;

import app.bluetooth.gatt.DataFrame;
import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;
import device.messages.MessageListener;
import app.device.util.BleUuids;
import app.device.util.ByteUtil;

public class CrossfaderHandler
extends MessageHandler
implements MessageListener
{


    private FaderListener listener;
    private int position;
    private int fadeCurve;
    private int range;
    private int offset;
    private int step;
    private boolean reversed;

    private int lastValue;
    private float lastFader;
    /**
     * Sequence number of the last source 0 reading; any later reading with a lower sequence is
     * dropped before scaling.
     */
    private int lastSent;


    public CrossfaderHandler(BusController controller)
    {
        super(controller);
        this.listener = null;
        this.position = 0;
        this.fadeCurve = 7;
        this.range = 255 - 6;
        this.offset = 1;
        this.step = 1;
        this.reversed = false;

        this.lastValue = 0;
        this.lastFader = 0.0f;
        this.lastSent = 0;
    }


    private void sendFade(int fadeValue, int source, int seq) {
        if (source == 0) {
            position = fadeValue;
            lastSent = seq;
        }
        else if (Math.abs(position - fadeValue) < 4 && fadeValue > 4) {
            fadeValue = position;
        }

        if (lastSent > seq) {
            return;
        }

        // With the defaults, inMin is 8 and inMax is 248. A fade value of 128 scales to
        // 120*255/240 = 127 by integer division and is then clamped to 0..255.
        float fadeLvl = Math.max(0.0f, Math.min(255.0f, scale(fadeValue, fadeCurve + offset, range - step, 0, 255)));
        float level = 0.0f;
        float mod = 0.00392f;
        // Mid-range levels are halved and multiplied by about 1/127, and the ends by about 1/255.
        // So 127 gives 63.5*0.007874 ≈ 0.5, and 255 gives about 0.9996.
        if (fadeLvl < 220.0f && fadeLvl > 20.0f) {
            mod = 0.007874f;
            fadeLvl /= 2;
        }

        level = fadeLvl * mod;
        if (reversed) {
            level = 1.0f - level;
        }

        Message2 message = new CrossfaderMessage(source);
        message.setValue(level);
        connection.getRouter().broadcast(message);
    }


    @Override
    public void onReceive(CrossfaderRawMessage message)
    {
        if (message.getType() != 2) {
            return;
        }

        int[] values = message.getValues();
        // Mode 11 and above carry the fade value in slot 1 and a sequence number in slot 2; older
        // modes use slot 0 with sequence 0.
        if (connection.getMode() >= 11) {
            sendFade(values[1], message.getBusSource(), values[2]);
        }
        else {
            sendFade(values[0], message.getBusSource(), 0);
        }
    }


    @Override
    public void handle(Message2 message)
    {
        if (message.getType() == 2) {
            // Raw type 2 messages are accepted only through onReceive.
            throw new IllegalStateException("A FADER_RAW_ID-type message should never be fired by the BUS...");
        }
        else if (message.getType() == 3) {
            float index = message.getValue();
            if (lastValue == 1 && lastFader == index) {
                return;
            }

            this.lastFader = index;
            if (listener != null) {
                listener.onFaderChanged(index);
            }
        }
        else if (message.getType() == 10) {
            message.getStatus();
        }
        else if (message.getType() == 14) {
            if (message.getStatus() == 2) {
                byte[] data = message.getData();
                // Four little-endian 16-bit values come from bytes 1 to 8, and out-of-range ones
                // fall back. For example, a curve of 20 becomes 0, a range of 150 becomes 255 and
                // a step of 63 becomes 1.
                fadeCurve = ByteUtil.readUint16LE(data[1], data[2]);
                range = ByteUtil.readUint16LE(data[3], data[4]);
                offset = ByteUtil.readUint16LE(data[5], data[6]);
                step = ByteUtil.readUint16LE(data[7], data[8]);

                if (fadeCurve > 15) fadeCurve = 0;
                if (range < 200) range = 255;
                if (offset > 63 || offset <= 0) offset = 1;
                if (step >= 63 || step <= 0) step = 1;
            }
        }
    }


    private static float scale(int in, int inMin, int inMax, int outMin, int outMax)
    {
        // Every operand is an int, so the division truncates before the result widens to float.
        return (in - inMin) * (outMax - outMin) / (inMax - inMin) + outMin;
    }


    public void sendSwitch(boolean state)
    {
        DataFrame frame;
        if (connection.getMode() >= 11) {
            // Mode 11 and above use frame id 7 and older modes use id 3, each with its own payload
            // per switch state.
            byte[] data = state? BleUuids.BYTES_01 : BleUuids.BYTES_02;
            frame = new DataFrame((byte) 7, (byte) data.length, data);
        }
        else {
            byte[] data = state? BleUuids.BYTES_00 : BleUuids.BYTES_01_B;
            frame = new DataFrame((byte) 3, (byte) data.length, data);
        }
        connection.writeAppData(frame);
    }


    public boolean isReversed()
    {
        return reversed;
    }


    public void setReversed(boolean reversed)
    {
        if (this.reversed != reversed) {
            // Takes effect on the next sendFade, where the level becomes 1 minus itself.
            this.reversed = reversed;
        }
    }


    public void setListener(FaderListener listener)
    {
        this.listener = listener;
    }


}
