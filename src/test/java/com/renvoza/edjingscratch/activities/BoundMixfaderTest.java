/*
 * Checks a mixfader bound at start: its fader moves the crossfader, or deck B's pitch once that
 * role is set, and the deck screen shows low battery and a lost link. It also checks that the
 * limited-mode reminder appears only once no mixfader is bound. Each test starts from a fresh
 * sandbox, so the engine and connection singletons it reads are new.
 */
package com.renvoza.edjingscratch.activities;

import android.app.Activity;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.seldenor.ui.SeldenorMainActivity;
import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A mixfader bound at the app's start drives the decks by its role; the deck screen tells its state (J29). */
@RunWith(FreshInstallRunner.class)
public class BoundMixfaderTest {

    private final AppHost host = new AppHost();
    private StandInMixfader mixfader;
    private Activity decks;

    /**
     * 5.4 s covers the 5 s scan, so follow lands on the deck screen. The 500 ms after that let the
     * screen settle.
     */
    private void startWithOneMixfader() {
        mixfader = host.mixfadersInRange(1).get(0);
        host.answerPermissions(host.launch(), true);
        host.idle(5400);
        decks = host.follow();
        host.idle(500);
    }

    /**
     * Returns {crossfader, deck A pitch, deck B pitch}, read from the engine 100 ms after the
     * fader moves.
     */
    private float[] move(int position) {
        mixfader.moveFader(position);
        host.idle(100);
        SSInterface engine = SSInterface.getInstance();
        return new float[] {engine.getTurntableControllers().get(0).getCrossFader(),
                engine.getDeckControllersForId(0).get(0).getPitch(), engine.getDeckControllersForId(1).get(0).getPitch()};
    }

    // J29: bound as crossfader at start, the mixfader's left end, middle and right end set the crossfader
    // to 0, 0.5 and 1; bound to deck B's pitch in its settings, it moves that pitch over the pitch range
    // (±0.3), the crossfader, no longer held, centred; a battery at 10 % and a dropped link are told on the deck screen
    @Test
    public void aBoundMixfaderDrivesTheDecksByItsRole() {
        startWithOneMixfader();
        // The three asserts put the fader's ends at positions 8 and 248 and its middle at 128.
        assertEquals(0f, move(8)[0], 0.001f);
        assertEquals(0.5f, move(128)[0], 0.001f);
        assertEquals(1f, move(248)[0], 0.001f);

        // The path runs from the overflow to the Mixfader preference, its Crossfader role, then
        // Pitch and deck B. Two backs then return to the deck screen.
        host.tap(R.id.deck_selection_button_overflow);
        host.follow();
        host.tapPreference("Mixfader");
        host.follow();
        host.tapText("Crossfader");
        host.follow();
        host.tapText("Pitch");
        host.tapText("B");
        host.follow();
        host.top().onBackPressed();
        host.follow();
        host.top().onBackPressed();
        assertEquals(decks, host.follow());
        // With the pitch role set, the crossfader stays at 0.5. Deck A's pitch stays at 1, and
        // deck B's runs from 1 − 0.3 = 0.7 at the left end to 1 + 0.3 = 1.3 at the right.
        float[] left = move(8);
        assertEquals(0.5f, left[0], 0.001f);
        assertEquals(1f, left[1], 0.001f);
        assertEquals(0.7f, left[2], 0.001f);
        assertEquals(1.3f, move(248)[2], 0.001f);

        mixfader.setBattery(10);
        host.idle(500);
        assertTrue(host.texts(decks).contains("Mixfader 1: low battery"));
        mixfader.disconnect();
        host.idle(500);
        // After the disconnect, the deck screen must show it and no mixfader may remain counted as
        // connected.
        assertTrue(host.texts(decks).contains("Mixfader 1 disconnected"));
        assertEquals(0, SeldenorMainActivity.getInstance().getConnectedSeldenorCount());
    }

    // J29: the limited-mode reminder, shown on coming back from the library with a track, is for decks
    // without a mixfader: none while one is bound, shown once it is gone
    @Test
    public void theLimitedModeReminderWaitsForTheMixfaderToGo() {
        startWithOneMixfader();
        // The first pass loads a track while the mixfader is bound, then disconnects it. The
        // second pass loads again, now without a mixfader.
        for (boolean bound : new boolean[] {true, false}) {
            // Pressing deck A's cover opens the library. Picking "Ahhh Fresh" loads the track and
            // returns to the same deck activity.
            AppHost.press(decks.findViewById(R.id.top_bar_vinyl_and_cover_deck_a));
            host.idle(400);
            host.follow();
            host.idle(500);
            host.tapText("Ahhh Fresh");
            assertEquals(decks, host.follow());
            host.idle(500);
            if (bound) {
                assertNull(host.dialog());
                mixfader.disconnect();
                host.idle(500);
            } else {
                assertNotNull(host.dialog());
                assertTrue(host.texts(decks).contains(host.app().getString(R.string.launch_limited_functionalities_popup_message)));
            }
        }
    }
}
