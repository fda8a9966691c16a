/*
 * Tests the tutorial list. A local TutorialListServer serves a list of three tutorials, and its
 * URL reaches the app through a system property that is set in the constructor and cleared after
 * each test. The test stores one tutorial as already known and marks the first launch done. It
 * then checks that the deck screen's badge counts the other two and that the list shows the
 * tutorials. It also checks that tapping one opens the video screen on its id, and that afterwards
 * the badge is gone and all three are stored.
 */
package com.renvoza.edjingscratch.tutorial;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belberio.apps.renvoza.scratch.R;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import app.util2.TutorialStorage;
import standin.tutorials.TutorialListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
public class TutorialListActivityTest {

    private final AppHost host = new AppHost();
    private final TutorialListServer server = new TutorialListServer();

    public TutorialListActivityTest() throws java.io.IOException {
        // Set in the constructor, which runs before each test method, so the app fetches its list
        // from this server.
        System.setProperty(TutorialListServer.PROPERTY_URL, server.url());
    }

    @After
    public void stopServer() {
        // Cleared so that code running later does not read the URL of a closed server.
        System.clearProperty(TutorialListServer.PROPERTY_URL);
        server.close();
    }

    /**
     * The values are put into the JSON as they are, with no escaping, so titles and descriptions
     * must not hold quotes.
     */
    private static String tutorial(String id, String title, String description) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"description\":\"" + description + "\",\"duration\":\"2:10\"}";
    }

    /**
     * Polls the repository's new-tutorial count every 50 ms for up to 10 seconds, stopping early
     * once it is non-zero. It then returns the badge text if the badge is visible, otherwise an
     * empty string.
     */
    private String badge(Activity decks) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && TutorialRepository.getInstance(host.app()).getNewCount() == 0; ) {
            host.idle(50);
        }
        TextView badge = decks.findViewById(R.id.new_tutorial_indicator);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    // J34: the deck screen's badge counts the server's tutorials not seen on an earlier visit;
    // the list shows them all and marks them seen, so the badge goes; a tutorial opens in the
    // video screen on its video id.
    @Test
    public void listShowsTheServersTutorialsAndSeeingThemClearsTheBadge() {
        server.publish("/scratch_tutorial_list.json", "{\"tutorials\":[" + tutorial("vid1", "#1", "Baby scratch") + ","
                + tutorial("vid2", "#2", "Transformer") + "," + tutorial("vid3", "#3", "Crab") + "]}");
        TutorialStorage.markFirstLaunchDone(host.app());
        // Since vid1 is saved as already known, only vid2 and vid3 are new, so the badge should
        // read 2.
        TutorialStorage.saveTutorials(host.app(), new Gson().<List<Tutorial>>fromJson(
                "[" + tutorial("vid1", "#1", "Baby scratch") + "]", new TypeToken<List<Tutorial>>() {}.getType()));

        Activity decks = host.openDeckScreen();
        assertEquals("2", badge(decks));
        host.tap(R.id.deck_selection_tutorials);
        Activity list = host.follow();
        List<String> texts = host.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#1", "Baby scratch", "#2", "Transformer")));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        host.tapText("Transformer");
        Activity video = host.follow();
        // Tapping "Transformer" opens the player on vid2, the id in that tutorial's JSON.
        assertEquals("vid2", ((YouTubePlayerView) video.findViewById(R.id.youtube_player)).getVideoId());
        video.onBackPressed();
        host.follow().onBackPressed();
        assertEquals(decks, host.follow());
        // The new count is now 0, so badge() waits the full 10 seconds before reading the badge.
        assertEquals("", badge(decks));
        assertEquals(3, TutorialStorage.loadTutorials(host.app()).size());
    }
}
