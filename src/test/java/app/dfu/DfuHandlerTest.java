/*
 * Robolectric tests that drive the app through AppHost. They launch it with one mixfader in range,
 * let the deck screen bind it, make that mixfader ask for an update, then check which services
 * were started and with which device address and file. startWithTheMaster must run first: it sets
 * inRange and master, which the later helpers share. Swapping an entry of inRange changes what the
 * next scan finds.
 */
package app.dfu;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.activities.PlatineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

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

/**
 * The firmware update (J31), asked for by the mixfader bound at the app's start. The scanner's and
 * the links' clocks (System.nanoTime) follow the emulated time, as a device's follow the real one.
 */
@RunWith(FreshInstallRunner.class)
@Config(instrumentedPackages = {"bluetooth.scan", "app.connection"})
public class DfuHandlerTest {

    private final AppHost host = new AppHost();
    private List<StandInMixfader> inRange;
    private StandInMixfader master;

    // Reads a file packaged in the app's assets, used as the expected content of a firmware file.
    private byte[] asset(String path) throws IOException {
        try (InputStream in = host.app().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Starts the app with one mixfader in range, the master, bound as the deck screen opens. */
    private void startWithTheMaster() {
        inRange = host.mixfadersInRange(1);
        master = inRange.get(0);
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        assertTrue(host.follow() instanceof PlatineActivity);
    }

    /** From the deck screen: its settings, then Mixfader; returns the mixfader settings. */
    private Activity openTheMixfaderSettings() {
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Mixfader");
        return host.follow();
    }

    /** Swipes the settings up to their last row, taps "Connect a mixfader" there and lets its 5 s scan run. */
    private void connectAMixfader(Activity settings) {
        RecyclerView rows = settings.findViewById(R.id.recycler_seldenor_settings);
        // Eleven touch events: DOWN at step 0, MOVE for steps 1 to 9 and UP at step 10. y starts
        // 10 px above the bottom and rises 20 per step, giving a 200 px upward drag at mid-width.
        for (int step = 0; step <= 10; step++) {
            AppHost.touch(rows, step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    rows.getWidth() / 2f, rows.getHeight() - 10 - step * 20);
        }
        host.idle(500);
        // After the scroll, the last attached child is taken as the bottom row; checking its label
        // guards against tapping the wrong row.
        View connect = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("Connect a mixfader", ((TextView) ((ViewGroup) connect).getChildAt(0)).getText().toString());
        host.tapOnScreen(connect);
        host.idle(5400);
    }

    /**
     * The bound master asks for an update: the app accepts (0E 01 04); once master and slave
     * advertise in update mode, the DFU service is started once for each, with its own firmware file.
     * With settings given, "Connect a mixfader" is tapped there while the master reboots (out of the
     * air) and another mixfader advertises nearby: that one is bound, before the update-mode adverts.
     */
    private void updateTheMasterAndSlave(Activity settings) throws IOException {
        // The master sends its update request frame; the last frame the app wrote must then be the
        // accept bytes.
        master.sendFrame((byte) 0x0E, (byte) 1, (byte) 1);
        List<byte[]> writes = master.getWrites();
        assertArrayEquals(new byte[] {14, 1, 4}, writes.get(writes.size() - 1));
        // Update mode is set before the disconnect, so the master's next adverts are in update
        // mode.
        master.setDfuMode(true);
        master.disconnect();
        if (settings != null) {
            // A second mixfader with its own name replaces the master in the in-range list, so the
            // settings scan finds it instead.
            StandInMixfader other = new StandInMixfader("AA:BB:CC:DD:EE:03", 0x1003, 11, true, 0x0066FF, "Mixfader 2");
            inRange.set(0, other);
            connectAMixfader(settings);
            assertEquals("Mixfader 2", host.texts(settings).get(0));
            assertTrue(other.isLinked());
            inRange.set(0, master);
        }
        // The slave is created in update mode and advertises only after a short idle.
        StandInMixfader slave = new StandInMixfader("AA:BB:CC:DD:EE:02", 0x1001, 11, false, 0xFF6600, "Mixfader 1");
        slave.setDfuMode(true);
        host.idle(400);
        slave.advertise();
        host.idle(1000);

        List<Intent> dfu = new ArrayList<>();
        // Keeps, in start order, the started services whose component class is ConnectionConfig;
        // the checks below index into that order.
        for (Intent started : shadowOf(host.app()).getAllStartedServices()) {
            if (started.getComponent() != null && ConnectionConfig.class.getName().equals(started.getComponent().getClassName())) dfu.add(started);
        }
        // Expected pairs in start order: the master with the master archive first, then the slave
        // with the slave archive.
        String[][] expected = {{"AA:BB:CC:DD:EE:01", "master/master.zip"}, {"AA:BB:CC:DD:EE:02", "slave/slave.zip"}};
        assertEquals(expected.length, dfu.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], dfu.get(i).getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            // The file the service receives must match the packaged asset byte for byte, not just
            // by name.
            assertArrayEquals(asset(expected[i][1]), Files.readAllBytes(new File(dfu.get(i).getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        }
    }

    // J31: the update asked for by the mixfader bound at the app's start
    @Test
    public void anAcceptedUpdateHandsTheMasterAndSlaveFilesToTheDfuService() throws IOException {
        startWithTheMaster();
        updateTheMasterAndSlave(null);
    }

    // J31: "Connect a mixfader" tapped after the accept, while the master reboots and another
    // mixfader advertises nearby (for more than two loss checks): the update still reaches the DFU
    // service for master and slave; after it, with the master back in normal mode,
    // "Connect a mixfader" takes over the scan the update started (no second start of it) and lists
    // and binds the master again
    @Test
    public void connectAMixfaderDuringAndAfterTheUpdateListsTheMasterBackInNormalMode() throws IOException {
        startWithTheMaster();
        Activity settings = openTheMixfaderSettings();
        updateTheMasterAndSlave(settings);
        // Back in normal mode and still in range, the master is what the next scan should list and
        // bind.
        master.setDfuMode(false);
        connectAMixfader(settings);
        assertEquals("Mixfader 1", host.texts(settings).get(0));
        assertTrue(master.isLinked());
    }

    // J31: "Connect a mixfader" used before the update request: the accepted update still starts the
    // DFU service for master and slave
    @Test
    public void anUpdateAcceptedAfterConnectAMixfaderStillReachesTheDfuService() throws IOException {
        startWithTheMaster();
        // Here the settings scan runs to the end before the update request, the reverse of the
        // order in the test above.
        connectAMixfader(openTheMixfaderSettings());
        updateTheMasterAndSlave(null);
    }
}
