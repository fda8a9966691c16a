/*
 * Covers the app's start and loading screen: the bundled samples, the permission page, and the 5 s
 * scan followed by one of three outcomes. No mixfader leads to the no-mixfader dialog, one leads
 * straight to the deck screen, and two lead to the picker. The host answers the permission dialog,
 * runs Robolectric's clock and follows started activities, and the fresh sandbox per test keeps
 * scan and library state apart.
 */
package com.renvoza.edjingscratch.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.library.cache.LocalMediaSource;
import app.local.model.LocalTrack;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.seldenor.ui.SeldenorMainActivity;
import standin.mixfader.StandInMixfader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start (J1) and its loading screen (J2), from the launcher, AppHost playing the device
 * and the user.
 */
@RunWith(FreshInstallRunner.class)
public class LoadingActivityTest {

    private final AppHost host = new AppHost();
    private List<StandInMixfader> mixfaders;

    /** Launches the app with stand-in mixfaders in range, allows its permissions and lets the 5 s scan run. */
    private Activity startAndScan(int inRange) {
        mixfaders = host.mixfadersInRange(inRange);
        Activity loading = host.launch();
        // The dialog must still be absent at 4.9 s. The last 0.4 s cross the 5 s scan end, and
        // follow then returns what the scan opened.
        assertTrue(host.answerPermissions(loading, true));
        host.idle(4900);
        assertNull(host.dialog());
        host.idle(400);
        return host.follow();
    }

    /**
     * url is a string resource id. The latest external intent must carry that URL as its data,
     * along with the session extra that CustomTabsIntent adds.
     */
    private void assertCustomTab(int url) {
        host.follow();
        Intent tab = host.external.get(host.external.size() - 1);
        assertEquals(host.app().getString(url), tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    // J1: on start the app puts the five bundled samples, copied out of its assets, in its library
    @Test
    public void startPutsTheFiveSamplesInTheLibrary() {
        // No launch is needed here: Robolectric creates the application before the test, so the
        // start's work on the library has already run.
        List<String> ids = new ArrayList<>();
        for (Track track : ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems()) {
            ids.add(track.getDataId());
            // Each sample's file must exist with content, which shows it was copied out of the
            // assets.
            assertTrue(new File(((LocalTrack) track).getTrackUrl()).length() > 0);
        }
        assertEquals(Arrays.asList("-101", "-102", "-103", "-104", "-105"), ids);
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(AppSettings.getSearchTracks().size(),
                AppSettings.getRadioTracks().size(), AppSettings.getPlaylistTracks().size()));
    }

    // J2: a refused permission keeps the permission page, whose button asks again until allowed
    @Test
    public void aRefusedPermissionKeepsThePermissionPage() {
        Activity loading = host.launch();
        assertTrue(host.answerPermissions(loading, false));
        // 6 s passes the scan's length, yet the permission page stays and no dialog opens while
        // permission is refused.
        host.idle(6000);
        assertTrue(loading.findViewById(R.id.activity_launcher_permission_button).isShown());
        assertTrue(loading.findViewById(R.id.activity_launcher_permission_icon_localisation).isShown());
        assertFalse(loading.findViewById(R.id.activity_launcher_progress_layout).isShown());
        assertNull(host.dialog());
        // The page's button asks again. Once allowed, the page hides, and 5.5 s later the scan's
        // no-mixfader dialog shows.
        host.tap(R.id.activity_launcher_permission_button);
        assertTrue(host.answerPermissions(loading, true));
        assertFalse(loading.findViewById(R.id.activity_launcher_permission_button).isShown());
        host.idle(5500);
        assertTrue(host.dialog() != null);
    }

    // J2: no mixfader, on a landscape phone: the dialog's shop link and "more info" open custom tabs,
    // its limited mode the deck screen, tapped where its buttons show; the same dialog, as the deck
    // screen's reminder after a track is loaded, closes the same way
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void withoutMixfaderTheLimitedModeOpensTheDeckScreen() {
        Activity loading = startAndScan(0);
        assertTrue(host.dialog() != null);
        host.tapOnScreen(host.dialog().findViewById(R.id.btn_top));
        assertCustomTab(R.string.url_prestashop);
        // The bottom button first switches the dialog to limited mode. The title check after 1 s
        // confirms the switch, and after that the same buttons lead to "more info" and the deck
        // screen.
        host.tapOnScreen(host.dialog().findViewById(R.id.btn_bottom));
        host.idle(1000);
        assertEquals(host.app().getString(R.string.launch_limited_functionalities_popup_title),
                ((TextView) host.dialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        host.tapOnScreen(host.dialog().findViewById(R.id.btn_top));
        assertCustomTab(R.string.url_more_info);
        host.tapOnScreen(host.dialog().findViewById(R.id.btn_bottom));
        Activity decks = host.follow();
        assertTrue(decks instanceof PlatineActivity);
        // The loading activity finishes once the deck screen opens.
        assertTrue(loading.isFinishing());

        host.openLibrary(decks);
        host.tapText("Ahhh Fresh");
        assertEquals(decks, host.follow());
        host.idle(500);
        // The reminder shows after a track is loaded, and its bottom button closes it.
        host.tapOnScreen(host.dialog().findViewById(R.id.btn_bottom));
        assertNull(host.dialog());
    }

    // J2: no mixfader, then one switched on: the dialog's rescan finds it, binds it, opens the deck screen
    @Test
    public void theDialogsRescanFindsAMixfaderSwitchedOnSince() {
        startAndScan(0);
        // The mixfader comes into range only after the first scan, so only the rescan tapped next
        // can find it.
        List<StandInMixfader> switchedOn = host.mixfadersInRange(1);
        host.tap(R.id.btn_three_status);
        // 6.5 s covers a full scan plus the time to bind and open the deck screen.
        host.idle(6500);
        assertTrue(host.follow() instanceof PlatineActivity);
        assertTrue(switchedOn.get(0).isLinked());
    }

    // J2: one mixfader in range: bound at once, and the deck screen opens saying so
    @Test
    public void oneMixfaderIsBoundAndTheDeckScreenOpens() {
        Activity deck = startAndScan(1);
        assertTrue(deck instanceof PlatineActivity);
        // The deck screen gets its starting message as an extra naming the bound mixfader.
        assertEquals(host.app().getString(R.string.starting_message_seldenor_connected, "Mixfader 1"),
                deck.getIntent().getStringExtra("PlatineActivity.INTENT_EXTRA_STARTING_MESSAGE_ID"));
        assertEquals(1, SeldenorMainActivity.getInstance().getConnectedSeldenorCount());
        assertTrue(mixfaders.get(0).isLinked());
    }

    // J2: a mixfader in update mode in range: the scan takes its adverts without a crash and binds
    // no mixfader, so the no-mixfader dialog follows
    @Test
    public void theScanTakesAMixfaderInUpdateMode() {
        host.mixfadersInRange(1).get(0).setDfuMode(true);
        Activity loading = host.launch();
        assertTrue(host.answerPermissions(loading, true));
        host.idle(5500);
        assertTrue(host.dialog() != null);
        assertEquals(0, SeldenorMainActivity.getInstance().getConnectedSeldenorCount());
    }

    // J2: two in range: the connection picker lists both; the one picked is bound, then the deck screen
    @Test
    public void withTwoMixfadersThePickedOneIsBound() {
        Activity picker = startAndScan(2);
        assertTrue(picker instanceof ScratchSeldenorConnectionActivity);
        ListView list = picker.findViewById(R.id.list_seldenor_connection);
        assertEquals(Arrays.asList("Mixfader 1", "Mixfader 2"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // The second row is picked, so the test can check that exactly the picked mixfader is
        // linked and the first is left unlinked.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        host.idle(500);
        assertTrue(host.follow() instanceof PlatineActivity);
        assertEquals(1, SeldenorMainActivity.getInstance().getConnectedSeldenorCount());
        assertTrue(mixfaders.get(1).isLinked());
        assertFalse(mixfaders.get(0).isLinked());
    }
}
