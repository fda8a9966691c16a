package app.bluetooth.gatt;

import java.util.Arrays;
import java.util.List;

/**
 * DataFrameParser class is responsible for parsing incoming byte array to list of DataFrame instances.
 *
 * It uses DataFrame class for failsafe verification.
 * If incoming data is not conform with DataFrame format,
 * the parser will stop parsing the incoming data and return.
 *
 * See DataFrame class for details about DataFrame format.
 * */
class DataFrameParser {

    /**
     * Appends parsed frames to the caller's list without clearing it; frames already added are
     * kept when parsing stops early.
     */
    public static void parseFrames(List<DataFrame> frames, byte[] data) {
        if (data.length == 0) return;
        // Input of two bytes or fewer yields no frames, even a lone header with zero length.
        if (data.length <= 2) return;

        boolean stop = false;
        int pos = 0;
        while (!stop) {
            // verinin sonuna gelindiyse dur
            if (pos + 2 > data.length) {
                stop = true;
                continue;
            }

            byte t = data[pos++];
            byte l = data[pos++];

            // A zero type or length byte ends the data, so any bytes after it are ignored.
            if (t == 0 || l == 0) {
                // tip veya uzunluk sıfır, ayrıştırma durur
                stop = true;
                continue;
            }

            int len = l & 0xff;
            if (pos + len > data.length) {
                stop = true;
                continue;
            }
            byte[] payload = Arrays.copyOfRange(data, pos, pos + len);
            pos = pos + len;

            DataFrame frame = new DataFrame(t, l, payload);
            if (!frame.isValid()) {
                // oluşturulan frame geçerli değilse hatalı veridir. yok sayılacak.
                stop = true;
                continue;
            }

            frames.add(frame);
        }
    }
}
