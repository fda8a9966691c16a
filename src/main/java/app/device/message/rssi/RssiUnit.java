/*
 * Stores the latest signal reading from type 4 messages, forwards it to an optional listener and
 * maps it onto a level from 0 to 4.
 */
package app.device.message.rssi;

import app.bus.BusController;
import device.messages.Message2;
import device.messages.MessageHandler;

public class RssiUnit extends MessageHandler {

    private RssiListener listener = null;
    private int rssi = 127;

    public RssiUnit(BusController bus) {
        super(bus);
    }

    @Override
    public void handle(Message2 message) {
        switch (message.getType()) {

            case 4:

                // The reading comes from the message status and replaces the previous one without
                // any filtering.
                rssi = message.getStatus();
                if (listener != null) {
                    listener.onRssi(rssi);
                }
                break;
        }
    }

    public void setListener(RssiListener listener) {
        this.listener = listener;
    }

    /**
     * Each threshold is checked in rising order, so the first match wins: -96 gives 0, -92 gives
     * 1, -85 gives 2, -75 gives 3 and -60 gives 4.
     */
    public int getSignalLevel() {

        // 127 is the initial value, before any reading has arrived
        if (rssi <= -95 || rssi == 127)
            return 0;

        if (rssi <= -90)
            return 1;
        if (rssi <= -80)
            return 2;
        if (rssi <= -70)
            return 3;

        return 4;
    }
}
