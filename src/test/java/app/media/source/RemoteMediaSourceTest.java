package app.media.source;

import android.app.Activity;
import android.view.View;

import app.dranera.TrackManager;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;
import app.network.service.MusicServerTest;
import app.network.service.NetworkService;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.playlistmultisource.DjitPlaylistMultisource;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.MixHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class RemoteMediaSourceTest {

    /** The network source browses the device at 127.0.0.1:1616: this device's own server. */
    @BeforeClass
    public static void loopback() {
        // Reuses the server test's host property so the urls the server builds point at loopback.
        MusicServerTest.loopback();
        // Set in @BeforeClass, ahead of any AppHost in this class.
        System.setProperty(PeerSession.PROPERTY_PEER_URL, "http://127.0.0.1:1616");
    }

    // J25: past the drawer's limited-version check, by taps: the network Tracks page lists the server's tracks on
    // its first open, its Playlists page the device's playlist, whose screen and an album screen list their tracks;
    // one track loads on deck A, then on deck B, each from the served file; a playlist of two network tracks opens
    @Test
    public void browsesLoadsOnBothDecksAndOpensAPlaylistOfNetworkTracks() throws Exception {
        File dir = MusicServerTest.music();
        AppHost.wifi();
        AppHost host = new AppHost();
        host.music(dir.getPath());
        // Source 0 is the local library read from the music folder; the tracks whose artist
        // matches form "Road trip", whose screen later lists exactly those two titles.
        LocalMediaSource local = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
        List<Track> daftPunk = new ArrayList<>();
        for (Track track : local.getAllTracks(0).getItems()) if ("Daft Punk".equals(track.getTrackArtist())) daftPunk.add(track);
        local.createPlaylist("Road trip", daftPunk);
        ((DjitPlaylistMultisource) MediaLibrary.getInstance().getSource(10)).createPlaylist("From the den");
        Activity decks = host.openDeckScreen();
        ServiceController<NetworkService> server = host.followService(NetworkService.class);
        try {
            // openLibrary lands on the default source; network then switches the same activity to
            // source 100.
            Activity library = network(host, host.openLibrary(decks));
            // The network pages load asynchronously, so this polls until all three titles are
            // shown.
            shows(host, library, "Around the World", "Blue Monday", "Da Funk");
            for (String title : Arrays.asList("Around the World", "Blue Monday")) {
                // The overflow button is reached by climbing from the title text to the row that
                // holds the button.
                host.tapOnScreen(row(library, title, R.id.row_track_library_overflow_button).findViewById(R.id.row_track_library_overflow_button));
                MixHost.menu(host, R.id.popup_music_add_to_playlist);
                host.tapText("From the den");
            }
            Activity playlist = open(host, "Playlists", "Road trip", "Around the World", "Da Funk");
            assertFalse(playlist.findViewById(R.id.row_editable_playlist_track_disable).isShown()); // present: loaded
            playlist.onBackPressed();
            // follow returns the activity now on top after the back press.
            host.follow();
            open(host, "Albums", "Homework", "Around the World", "Da Funk").onBackPressed();
            host.follow();
            host.tapText("Tracks");
            host.idle(1000);

            // a.wav is the file that MusicServerTest.music writes for "Blue Monday", so these are
            // the bytes the server streams for it.
            byte[] served = Files.readAllBytes(new File(dir, "a.wav").toPath());
            RemoteMediaSource source = (RemoteMediaSource) MediaLibrary.getInstance().getSource(100);
            // Pass 0 loads onto deck A. Pressing deck B's cover then opens the library again,
            // which is switched to the network source and awaited, so the same tap in pass 1 loads
            // onto deck B.
            for (int deck = 0; deck < 2; deck++) {
                host.tapText("Blue Monday");
                // A tap on a track returns to the decks screen.
                assertEquals(decks, host.follow());
                SSDeckController controller = SSInterface.getInstance().getDeckControllersForId(deck).get(0);
                // Loading finishes off the main thread, so waitFor keeps the looper running until
                // the deck reports it is loaded.
                waitFor(host, controller::getIsLoaded);
                assertEquals(88000, controller.getTotalNumberFrames());
                // getTrackFile resolves the deck's current track to a local file, whose bytes must
                // match the served file exactly.
                assertArrayEquals(served, Files.readAllBytes(source.getTrackFile(TrackManager.getInstance(decks).getTrack(deck), null).toPath()));
                if (deck == 0) {
                    AppHost.press(decks.findViewById(R.id.top_bar_vinyl_and_cover_deck_b));
                    host.idle(400);
                    shows(host, network(host, host.follow()), "Blue Monday");
                }
            }

            host.openLibrary(decks);
            Activity den = open(host, "Playlists", "From the den", "Around the World", "Blue Monday");
            // The app's playlist can't rebuild network tracks: each row is covered, a tap on its title
            // loads nothing, and its menu still removes it.
            Track[] loaded = {TrackManager.getInstance(decks).getTrack(0), TrackManager.getInstance(decks).getTrack(1)};
            for (String title : Arrays.asList("Around the World", "Blue Monday")) {
                View row = row(den, title, R.id.row_editable_playlist_track_overflow_button);
                View cover = row.findViewById(R.id.row_editable_playlist_track_disable);
                // Width and height must be above zero as well as shown, so the cover really lies
                // over the row.
                assertTrue(cover.isShown() && cover.getWidth() > 0 && cover.getHeight() > 0);
                host.tapOnScreen(row.findViewById(R.id.row_editable_playlist_track_title));
                // The tap leaves the playlist screen on top, instead of returning to the decks.
                assertEquals(den, host.follow());
                assertArrayEquals(loaded, new Track[]{TrackManager.getInstance(decks).getTrack(0), TrackManager.getInstance(decks).getTrack(1)});
            }
            host.tapOnScreen(row(den, "Around the World", R.id.row_editable_playlist_track_overflow_button)
                    .findViewById(R.id.row_editable_playlist_track_overflow_button));
            // Removal through the menu still works on a covered row; the other title must remain.
            MixHost.menu(host, R.id.popup_music_remove_from_playlist);
            assertEquals(den, host.follow());
            assertFalse(host.texts(den).contains("Around the World"));
            assertTrue(host.texts(den).contains("Blue Monday"));
        } finally {
            // Runs even on failure, so the service does not outlive the test.
            server.destroy();
        }
    }

    /** On the library's page of the given title, opens the row of the given name; returns its screen, once it shows the texts. */
    private static Activity open(AppHost host, String page, String name, String... texts) throws Exception {
        host.tapText(page);
        host.idle(1000);
        // Waits for the page to list the row before tapping it; taps on a list that has not loaded
        // yet would miss.
        shows(host, host.top(), name);
        host.tapText(name);
        Activity screen = host.follow();
        shows(host, screen, texts);
        return screen;
    }

    /** The list row of the screen that shows the text and holds the view of the given id. */
    private static View row(Activity screen, String text, int id) {
        View row = MixHost.find(screen.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }

    /** Shows the network source, as the drawer does once its limited-version check has passed. */
    private static Activity network(AppHost host, Activity library) {
        ((LibraryActivity) library).onNavigationDrawerItemSelected(
                new MusicSourceNavigationDrawerItem(0, MediaLibrary.getInstance().getSource(100), ""));
        host.idle(0);
        return library;
    }

    /** Waits for the screen to show the texts. */
    private static void shows(AppHost host, Activity screen, String... texts) throws Exception {
        // containsAll makes the check independent of order, and of any other texts on screen.
        waitFor(host, () -> host.texts(screen).containsAll(Arrays.asList(texts)));
    }

    /** Lets the main looper run while the network answers, up to 10 s. */
    private static void waitFor(AppHost host, Callable<Boolean> done) throws Exception {
        // Checks, runs the main looper, and sleeps 20 ms, until the condition holds or 10 s pass.
        // The final assertTrue calls done once more, so a condition met right at the deadline
        // still passes.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            host.idle(0);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
