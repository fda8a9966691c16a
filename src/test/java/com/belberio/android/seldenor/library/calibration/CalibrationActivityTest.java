package com.belberio.android.seldenor.library.calibration;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;
import com.renvoza.edjingscratch.activities.ScratchSeldenorSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calibration screen, opened from the mixfader settings (J30). */
@RunWith(FreshInstallRunner.class)
public class CalibrationActivityTest {

    /**
     * There is one host per test instance, and JUnit makes a new instance for each test.
     */
    private final AppHost host = new AppHost();

    // J30: with the limits and gains the mixfader sent, Start shows the progress page; the fader held at
    // the right end, then at the left end walks it to the end page, the ends found are written to the
    // mixfader, and a tap on the end page goes back to the settings
    @Test
    public void calibrationWalksItsPagesOnTheMixfadersReplies() {
        StandInMixfader mixfader = host.mixfadersInRange(1).get(0);
        host.answerPermissions(host.launch(), true);
        // 5.4 s of host time pass before the next screen is taken, as in the other mixfader tests.
        host.idle(5400);
        host.follow();
        mixfader.sendCalibrationSettings(5, 250, 20, 20);
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Mixfader");
        host.follow();
        host.tapText("Calibrate");
        Activity calibration = host.follow();
        ViewPager pages = calibration.findViewById(R.id.activity_mix_fader_calibration_view_pager);
        host.tap(R.id.view_calibration_initial_button);
        // The pager's pages are 0 for the start, 1 for progress and 2 for the end.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(host.texts(calibration).contains(host.app().getString(R.string.activity_mix_fader_calibration_in_progress_move_right)));
        // Each end gets the same reading 51 times, then 100 ms of host time pass before the screen
        // is read.
        for (int i = 0; i < 51; i++) mixfader.moveFader(250);
        host.idle(100);
        assertTrue(host.texts(calibration).contains(host.app().getString(R.string.activity_mix_fader_calibration_in_progress_move_left)));
        for (int i = 0; i < 51; i++) mixfader.moveFader(5);
        host.idle(100);
        assertEquals(2, pages.getCurrentItem());
        List<byte[]> writes = mixfader.getWrites();
        // Only the newest write is checked, so earlier writes during calibration are not compared.
        assertArrayEquals(new byte[] {15, 9, 1, 5, 0, (byte) 250, 0, 20, 0, 20, 0}, writes.get(writes.size() - 1));
        host.tapText("Calibration done");
        assertTrue(host.follow() instanceof ScratchSeldenorSettingsActivity);
    }
}
