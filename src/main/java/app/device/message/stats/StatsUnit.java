/*
 * Decodes type 5 message payloads into four little-endian 32-bit counters and passes them to an
 * optional listener. A type 0 message with status 2 instead calls resetStats, which triggers
 * service discovery on the connection inherited from MessageHandler. The first, third and fourth
 * counters are kept in fields, while the second lives only for the listener call.
 */
package app.device.message.stats;

import app.bus.BusController;
import app.device.util.ByteUtil;
import device.messages.Message2;
import device.messages.MessageHandler;

import java.util.Arrays;

public class StatsUnit extends MessageHandler {

    private int stat1 = 0, stat4 = 0, stat3 = 0;
    private StatsListener listener = null;

    public StatsUnit(BusController bus) {
        super(bus);
    }

    @Override
    public void handle(Message2 message) {
        switch (message.getType()) {

            case 5:
                byte[] bytes = message.getData();
                // Payloads shorter than 16 bytes are dropped silently, and bytes past 16 are
                // ignored.
                if (bytes.length < 16) return;
                // Each counter takes four bytes in a row: 0-3, 4-7, 8-11 and 12-15.
                byte[] stat1Bytes = Arrays.copyOfRange(bytes, 0, 4);
                byte[] stat2Bytes = Arrays.copyOfRange(bytes, 4, 8);
                byte[] stat3Bytes = Arrays.copyOfRange(bytes, 8, 12);
                byte[] stat4Bytes = Arrays.copyOfRange(bytes, 12, 16);

                // Little-endian order puts the first byte lowest, so bytes 0x10, 0x27, 0x00, 0x00
                // give 10000.
                stat1 = ByteUtil.readInt32LE(stat1Bytes[0], stat1Bytes[1], stat1Bytes[2], stat1Bytes[3]);
                int stat2 = ByteUtil.readInt32LE(stat2Bytes[0], stat2Bytes[1], stat2Bytes[2], stat2Bytes[3]);
                stat3 = ByteUtil.readInt32LE(stat3Bytes[0], stat3Bytes[1], stat3Bytes[2], stat3Bytes[3]);
                stat4 = ByteUtil.readInt32LE(stat4Bytes[0], stat4Bytes[1], stat4Bytes[2], stat4Bytes[3]);

                if (listener != null)
                    listener.onStats(stat1, stat2, stat3, stat4);

                break;

            // Only status 2 on a type 0 message resets; other statuses are ignored.
            case 0:
                int status = message.getStatus();
                if (status == 2) {
                    resetStats();
                }
                break;

        }
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    public void resetStats() {
        // connection is not declared here, so it is a field inherited from MessageHandler.
        connection.discoverServices();
    }

}
