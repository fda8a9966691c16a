package app.dfu;

import android.content.Intent;

import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.activities.PlatineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.connection.ConnectionConfig;
import no.nordicsemi.android.dfu.DfuBaseService;
import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware update (J31), asked for by the mixfader bound at the app's start. */
@RunWith(FreshInstallRunner.class)
public class DfuHandlerTest {

    private final AppHost host = new AppHost();

    private byte[] asset(String path) throws IOException {
        try (InputStream in = host.app().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    // J31: the bound master asks for an update: the app accepts (0E 01 04); once master and slave
    // advertise in update mode, the DFU service is started once for each, with its own firmware file
    @Test
    public void anAcceptedUpdateHandsTheMasterAndSlaveFilesToTheDfuService() throws IOException {
        StandInMixfader master = host.mixfadersInRange(1).get(0);
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        assertTrue(host.follow() instanceof PlatineActivity);

        master.sendFrame((byte) 0x0E, (byte) 1, (byte) 1);
        List<byte[]> writes = master.getWrites();
        assertArrayEquals(new byte[] {14, 1, 4}, writes.get(writes.size() - 1));
        master.setDfuMode(true);
        master.disconnect();
        StandInMixfader slave = new StandInMixfader("AA:BB:CC:DD:EE:02", 0x1001, 11, false, 0xFF6600, "Mixfader 1");
        slave.setDfuMode(true);
        host.idle(400);
        slave.advertise();
        host.idle(1000);

        List<Intent> dfu = new ArrayList<>();
        for (Intent started : shadowOf(host.app()).getAllStartedServices()) {
            if (started.getComponent() != null && ConnectionConfig.class.getName().equals(started.getComponent().getClassName())) dfu.add(started);
        }
        String[][] expected = {{"AA:BB:CC:DD:EE:01", "master/master.zip"}, {"AA:BB:CC:DD:EE:02", "slave/slave.zip"}};
        assertEquals(expected.length, dfu.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], dfu.get(i).getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            assertArrayEquals(asset(expected[i][1]), Files.readAllBytes(new File(dfu.get(i).getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        }
    }
}
