package app.dfu;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.connection.ConnectionConfig;
import bluetooth.device.listener.BleDevice;
import bluetooth.scan.BleScanner;
import bluetooth.scan.ScanListener;
import no.nordicsemi.android.dfu.DfuBaseService;
import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update (J31), on the scanner's device object: no screen of this version scans while a
 * mixfader is linked, so the scan runs here as the mixfader library's owner would run it.
 */
@RunWith(FreshInstallRunner.class)
public class DfuHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private byte[] asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            byte[] bytes = new byte[4096];
            int length = in.read(bytes);
            return java.util.Arrays.copyOf(bytes, length);
        }
    }

    // J31: the linked master asks for an update: the app sends it to its bootloader; once master and
    // slave advertise in DFU mode, the Nordic DFU service is started for each with its own firmware file
    @Test
    public void anUpdateHandsTheMasterAndSlaveFilesToTheDfuService() throws IOException {
        StandInMixfader.setUpBluetooth(app);
        StandInMixfader master = new StandInMixfader("AA:BB:CC:DD:EE:01", 0x1001, 11, true, 0xFF6600, "Mixfader 1");
        StandInMixfader slave = new StandInMixfader("AA:BB:CC:DD:EE:02", 0x1001, 11, false, 0xFF6600, "Mixfader 1");
        final List<BleDevice> found = new ArrayList<>();
        BleScanner scanner = new BleScanner();
        assertEquals(0, scanner.initialize(app));
        scanner.setListener(new ScanListener() {
            @Override public void onDeviceFound(BleDevice device) { found.add(device); }
            @Override public void onDeviceUpdated(BleDevice device) { }
            @Override public void onScanStateChanged(boolean scanning, boolean seenAny) { }
            @Override public void onDeviceLost(BleDevice device) { }
        });
        scanner.startScan();
        master.advertise();
        slave.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        found.get(0).connect();
        shadowOf(Looper.getMainLooper()).idle();

        master.sendFrame((byte) 0x0E, (byte) 1, (byte) 1);
        List<byte[]> writes = master.getWrites();
        assertArrayEquals(new byte[] {14, 1, 4}, writes.get(writes.size() - 1));
        master.setDfuMode(true);
        slave.setDfuMode(true);
        master.disconnect();
        master.advertise();
        slave.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        scanner.stopScan();

        String[][] expected = {{"AA:BB:CC:DD:EE:01", "master/master.zip"}, {"AA:BB:CC:DD:EE:02", "slave/slave.zip"}};
        for (String[] side : expected) {
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(ConnectionConfig.class.getName(), start.getComponent().getClassName());
            assertEquals(side[0], start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            assertArrayEquals(asset(side[1]), Files.readAllBytes(new File(start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        }
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
