package com.belberio.android.seldenor.library.settings;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.activities.ScratchSeldenorSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mixfader settings, reached from the deck screen's settings (J28). */
@RunWith(FreshInstallRunner.class)
public class SeldenorSettingsActivityTest {

    private final AppHost host = new AppHost();

    /**
     * Returns the newest write to the mixfader; it throws IndexOutOfBoundsException when nothing
     * was written.
     */
    private byte[] lastWrite(StandInMixfader mixfader) {
        List<byte[]> writes = mixfader.getWrites();
        return writes.get(writes.size() - 1);
    }

    // J28: the bound mixfader's row: its job becomes deck A's volume (kept for the next start), the cut
    // point and the inverted direction reach the mixfader, and disconnect drops its link and its row
    @Test
    public void settingsChangeTheJobCutPointDirectionAndDisconnect() {
        // With one mixfader in range, this test never taps the connection list.
        StandInMixfader mixfader = host.mixfadersInRange(1).get(0);
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        host.follow();
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Mixfader");
        Activity settings = host.follow();
        assertTrue(settings instanceof ScratchSeldenorSettingsActivity);
        host.tapText("Crossfader");
        assertTrue(host.follow() instanceof SeldenorChooseJobActivity);
        host.tapText("Volume");
        host.tapText("A");
        // Picking the deck closes the chooser and returns to the same settings instance.
        assertEquals(settings, host.follow());
        assertEquals(Arrays.asList("Mixfader 1", "Volume - A"), host.texts(settings).subList(0, 2));
        // The stored string is compared whole, so a change to its layout fails here.
        assertEquals("4097:1:0", PreferenceManager.getDefaultSharedPreferences(host.app())
                .getString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_SELDENOR", null));

        ((SeekBar) settings.findViewById(R.id.seekbar_cut_point)).setProgress(50);
        // The write is checked right after setProgress, with no idle step in between.
        assertArrayEquals(new byte[] {15, 9, 1, 7, 0, (byte) 249, 0, 32, 0, 32, 0}, lastWrite(mixfader));
        assertTrue(host.texts(settings).contains("5.0 mm"));
        // After the tap on the direction row, a reading of 8 must leave deck A's gain at 1, within
        // 0.001.
        host.tap(R.id.container_seldenor_direction);
        mixfader.moveFader(8);
        host.idle(100);
        assertEquals(1f, SSInterface.getInstance().getDeckControllersForId(0).get(0).getGain(), 0.001f);

        host.tapText("Disconnect");
        host.idle(500);
        // The disconnect write must be the newest after 500 ms of host time.
        assertArrayEquals(new byte[] {0, 1, 7}, lastWrite(mixfader));
        assertFalse(mixfader.isLinked());
        assertFalse(host.texts(settings).contains("Mixfader 1"));
    }

    /** Starts the app with the mixfaders in range, picks Mixfader 1 and opens its settings. */
    private Activity pickTheFirstAndOpenTheSettings() {
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        ListView picker = host.follow().findViewById(R.id.list_seldenor_connection);
        // Clicks row 0 through the list's item-click path, as a tap on it would.
        picker.performItemClick(picker.getChildAt(0), 0, picker.getItemIdAtPosition(0));
        host.idle(500);
        host.follow();
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Mixfader");
        return host.follow();
    }

    // J28: with two mixfaders in range, a change of deck alone (Echo A, then Echo B) is stored, and
    // the binding comes back after a restart
    @Test
    public void aChangeOfDeckAloneIsStoredAndComesBackAfterARestart() {
        host.mixfadersInRange(2);
        pickTheFirstAndOpenTheSettings();
        // Each pair is the row text to tap and the deck to pick. After the first change the row
        // reads Echo - A, so the second change keeps Echo and changes only the deck.
        for (String[] change : new String[][] {{"Crossfader", "A"}, {"Echo - A", "B"}}) {
            host.tapText(change[0]);
            host.follow();
            host.tapText("Echo");
            host.tapText(change[1]);
            host.follow();
        }
        assertEquals("4097:5:1", PreferenceManager.getDefaultSharedPreferences(host.app())
                .getString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_SELDENOR", null));
        // After the restart the same path is taken again, so the row's text has to come from what
        // was stored.
        host.restart();
        assertEquals(Arrays.asList("Mixfader 1", "Echo - B"), host.texts(pickTheFirstAndOpenTheSettings()).subList(0, 2));
    }
}
