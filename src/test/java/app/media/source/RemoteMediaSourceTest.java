package app.media.source;

import android.app.Activity;

import app.dranera.TrackManager;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.network.service.MusicServerTest;
import app.network.service.NetworkService;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.activities.PlatineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteMediaSourceTest {

    /** The network source browses the device at 127.0.0.1:1616: this device's own server. */
    @BeforeClass
    public static void loopback() {
        MusicServerTest.loopback();
        System.setProperty(PeerSession.PROPERTY_PEER_URL, "http://127.0.0.1:1616");
    }

    // J25: the network source lists the server's tracks, and one of them, streamed to a file, loads on a deck
    @Test
    public void listsTheServersTracksAndLoadsOneOnADeck() throws Exception {
        File dir = MusicServerTest.music();
        AppHost.wifi();
        AppHost host = new AppHost();
        host.music(dir.getPath());
        Activity loading = host.launchWithSoundSystem();
        PlatineActivity.launch(loading, null);
        host.followNext();
        ServiceController<NetworkService> server = host.followService(NetworkService.class);
        try {
            RemoteMediaSource source = (RemoteMediaSource) MediaLibrary.getInstance().getSource(100);
            final List<MediaResults<Track>> pages = new ArrayList<>();
            source.register(new MediaSourceListener() {
                @Override
                public void onAllTracksLoaded(MediaResults<Track> results) {
                    pages.add(results);
                }
            });
            source.getAllTracks(0);
            waitFor(host, () -> !pages.isEmpty());
            MediaResults<Track> tracks = pages.get(0);
            assertEquals(2, tracks.getTotalCount());
            List<String> names = new ArrayList<>();
            for (Track track : tracks.getItems()) names.add(track.getTrackName());
            assertEquals(Arrays.asList("Around the World", "Blue Monday", "Da Funk"), names);

            Track blue = tracks.getItems().get(1);
            assertEquals(0, TrackManager.getInstance(host.app()).loadTrackOnDeck(0, blue, false));
            SSDeckController deck = SSInterface.getInstance().getDeckControllersForId(0).get(0);
            waitFor(host, deck::getIsLoaded);
            assertArrayEquals(Files.readAllBytes(new File(dir, "a.wav").toPath()),
                    Files.readAllBytes(source.getTrackFile(blue, null).toPath()));
        } finally {
            server.destroy();
        }
    }

    /** Lets the main looper run while the network answers, up to 10 s. */
    private static void waitFor(AppHost host, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            host.idle(0);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
