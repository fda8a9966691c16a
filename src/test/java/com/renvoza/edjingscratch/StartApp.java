/*
 * Plays the user's part around a real launch for as many as 20 one-second steps, reporting each
 * new screen state and ending 2 s after the deck screen opens.
 */
package com.renvoza.edjingscratch;

import android.app.Activity;
import android.widget.ListView;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.activities.PlatineActivity;
import com.renvoza.edjingscratch.activities.ScratchSeldenorConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The start command (README, "Start the app"): starts the real app from its launcher under
 * Robolectric, on a device with Bluetooth LE on, in landscape as the app asks, and plays the host's
 * part around it and no more: it answers the system's permission dialog with "allow" as the user
 * would, lets time pass on Robolectric's clock (so the app's 5 s mixfader scan runs), follows the
 * activities the app starts (results included), and prints each screen and dialog it shows (its
 * texts, and a PNG under target/screens).
 *
 * <p>Options (system properties): {@code -Dstart.mixfaders=0|1|2} puts that many stand-in
 * mixfaders in range (default 0); {@code -Dstart.music=<folder>} gives the media store the audio
 * files of a folder (see {@link AppHost}).
 *
 * <p>Where the app waits for the user, the host taps for them:
 * <ul>
 * <li>on the no-mixfader dialog, its bottom button ("continue without"), which turns the dialog to
 * the limited mode, then its bottom button again, which accepts the limited mode: the app then
 * opens the deck screen. So a run with the default options ends on the deck screen by way of the
 * no-mixfader dialog's limited mode;</li>
 * <li>on the connection picker (two mixfaders), the first mixfader listed.</li>
 * </ul>
 * The run stops 2 s after the deck screen (PlatineActivity) opens, or after 20 steps of 1 s.
 * Run with: {@code mvn -B test -Dtest=StartApp [-Dstart.mixfaders=1]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // With no start.mixfaders property set, Integer.getInteger falls back to 0 mixfaders.
        host.mixfadersInRange(Integer.getInteger("start.mixfaders", 0));
        Activity screen = host.launch();
        Object shown = null;
        // The loop stops when follow returns no activity, or after 20 steps.
        for (int step = 0; screen != null && step < 20; step++) {
            // The snapshot compares the activity, the dialog and the texts together, so a screen
            // is reported again only when one of them changes.
            Object now = Arrays.asList(screen, host.dialog(), host.texts(screen));
            if (!now.equals(shown)) {
                host.report(screen);
                shown = now;
            }
            // The deck screen ends the run: 2 more seconds, then a last report.
            if (screen instanceof PlatineActivity) {
                host.idle(2000);
                host.report(screen);
                return;
            }
            // The host taps only when answerPermissions returns false, that is, on a step where no
            // permission answer was given.
            if (!host.answerPermissions(screen, true)) {
                if (host.dialog() != null && host.dialog().findViewById(R.id.btn_bottom) != null) {
                    host.tap(R.id.btn_bottom);
                } else if (screen instanceof ScratchSeldenorConnectionActivity) {
                    ListView list = screen.findViewById(R.id.list_seldenor_connection);
                    // The first row is clicked only if the picker already lists a mixfader. An
                    // empty list just waits for the next step.
                    if (list.getCount() > 0) list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
                }
            }
            host.idle(1000);
            // After each second, follow moves to any activity the app started meanwhile.
            screen = host.follow();
        }
    }
}
