/*
 * Checks that WearableDataSyncService, once started with an automix state, publishes that state as
 * a data item at "/dranera-command" and makes exactly one capability lookup. The test launches the
 * app with its sound system running and calls the service's static starter. AppHost then creates
 * the service from the recorded start request, and the test waits for both the lookup and the data
 * item before comparing fields.
 */
package com.renvoza.core.wear;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
public class WearableDataSyncServiceTest {

    // J37: while the sound system runs, the watch sync service, started with an automix start,
    // puts the automix state on the phone's data layer and looks for the watch: none is paired.
    @Test
    public void syncRunsAndFindsNoWatch() {
        AppHost host = new AppHost();
        host.launchWithSoundSystem();
        // The 1500 passed here is the value expected back under "currentTime". The one-entry title
        // array is expected back unchanged as the watch title queue.
        WearableDataSyncService.startDranera(host.app(), 1500, 0, new String[] {"Kick Loop"}, new String[] {"DJ Test"},
                new long[] {6000}, new float[] {120f}, new String[] {"-101"});
        // The starter only queues a start request; followService creates the service and runs
        // onStartCommand with that intent.
        host.followService(WearableDataSyncService.class);
        // The lookup and the data item may appear in either order, so until idles the looper for
        // up to 30 s until both are present.
        host.until(() -> !Wearable.capabilityLookups().isEmpty() && Wearable.dataItems().containsKey("/dranera-command"));

        DataMap automix = Wearable.dataItems().get("/dranera-command");
        assertTrue(automix.getBoolean("isDraneraRunning"));
        assertEquals(1500, automix.getInt("currentTime"));
        assertArrayEquals(new String[] {"Kick Loop"}, automix.getStringArray("wearable_music_title_queue"));
        assertEquals(Collections.singletonList("renvoza_commands"), Wearable.capabilityLookups());
    }
}
