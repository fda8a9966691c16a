/*
 * Runs the SoundCloud source against a local SoundcloudServer. Class setup points the auth, API
 * and explore URL properties and the client id at it. @After turns refusal off again, and
 * @AfterClass closes the server and clears the properties. One test fetches a track by urn, saves
 * it in a playlist of source 10, restarts, and picks it from the library. It then checks that the
 * cached file is encrypted and decrypts back to the WAV, and that a refused download shows the
 * load error. The other test seeds stored tokens per kind of account and checks availability after
 * the start-up refresh.
 */
package app.soundcloud;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;

import app.download.crypt.ApiCache;
import app.download.crypt.cipher.CipherMode;
import app.download.crypt.cipher.CipherOperation;
import app.download.crypt.cipher.CipherPadding;
import app.download.network.SoundcloudApi;
import app.download.storage.CredentialStore;
import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.source.MediaLibrary;
import app.music.playlist.PlaylistApi;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.activities.PlatineActivity;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.soundcloud.SoundcloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundcloudSourceTest {

    private static SoundcloudServer server;
    private static final String[] URLS = {SoundcloudApi.PROPERTY_AUTH_URL, SoundcloudApi.PROPERTY_API_URL, SoundcloudApi.PROPERTY_EXPLORE_URL};

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The app's SoundCloud servers are the replacement, from the app's start on. */
    @BeforeClass
    public static void replacement() throws Exception {
        server = new SoundcloudServer();
        for (String url : URLS) System.setProperty(url, server.url());
        // Set before any AppHost is built, so the app reads the replacement values from its start.
        System.setProperty(SoundcloudSource.PROPERTY_CLIENT_ID, "scratch-client");
    }

    @After
    public void serve() {
        // Resets refusal after each test, so a test that ends refused leaves the server serving
        // for the next.
        server.refuse(false);
    }

    @AfterClass
    public static void stop() {
        server.close();
        for (String url : URLS) System.clearProperty(url);
        System.clearProperty(SoundcloudSource.PROPERTY_CLIENT_ID);
    }

    // J24: a SoundCloud track saved in a playlist of the playlist source is there after a restart;
    // picked there, its stream is downloaded into the encrypted cache and loads on the deck; while
    // SoundCloud refuses, picking it shows the load error.
    @Test
    public void playlistTrackLoadsThroughTheEncryptedCache() throws Exception {
        File wav = AppHost.wav(temp.newFolder(), "drive.wav", "Nightcall", "Kavinsky", "OutRun", 6);
        // The returned urn is the id the source is asked for below.
        String urn = server.addTrack("Nightcall", "Kavinsky", wav);
        AppHost.wifi();
        AppHost host = new AppHost();
        host.launchWithSoundSystem();
        final List<Track> found = new ArrayList<>();
        SoundcloudSource soundcloud = (SoundcloudSource) MediaLibrary.getInstance().getSource(3);
        // Results arrive through the listener asynchronously; host.until waits until at least one
        // track has been collected.
        soundcloud.register(new MediaSourceListener() {
            @Override
            public void onTrackRetrieved(MediaResults<Track> results) {
                found.addAll(results.getItems());
            }
        });
        soundcloud.getTrackForId(urn);
        host.until(() -> !found.isEmpty());
        // createPlaylist returns whether the playlist was saved.
        assertTrue(((PlaylistApi) MediaLibrary.getInstance().getSource(10)).createPlaylist("Drive", found));

        // The restart proves the playlist, with its SoundCloud track, was kept.
        host.restart();
        PlatineActivity.launch(host.launchWithSoundSystem(), null);
        Activity platine = host.follow();
        pick(host, platine, "Drive", "Nightcall");
        SSDeckController deck = SSInterface.getInstance().getDeckControllersForId(0).get(0);
        host.until(deck::getIsLoaded);
        assertTrue(host.texts(platine).contains("Nightcall"));
        // Exactly one file in the cache folder: the downloaded stream.
        File[] cached = new File(host.app().getCacheDir(), "soundcloud").listFiles();
        assertEquals(1, cached.length);
        byte[] audio = Files.readAllBytes(wav.toPath());
        byte[] stored = Files.readAllBytes(cached[0].toPath());
        // The stored bytes differ from the WAV, so the cache does not hold plain audio.
        assertFalse(Arrays.equals(audio, stored));
        ApiCache cache = new ApiCache(host.app());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Decrypts with the cache's own key, in ECB mode with no padding; the comparison comes
        // after the try block because closing the stream completes the cipher output.
        try (OutputStream decrypting = cache.createCipherStreamFactory(CipherOperation.DECRYPT, CipherMode.ECB,
                CipherPadding.NO, cache.getKey()).wrap(read)) {
            decrypting.write(stored);
        }
        assertArrayEquals(audio, read.toByteArray());

        // The error text must be absent first, so that its later appearance comes from the refused
        // pick.
        String failed = platine.getString(R.string.multisource_download_failed);
        assertFalse(host.texts(platine).contains(failed));
        server.refuse(true);
        pick(host, platine, "Drive", "Nightcall");
        host.until(() -> host.texts(platine).contains(failed));
    }

    /**
     * The SoundCloud source is available to a SoundCloud Go account only: a sign-in kept from an
     * earlier run is refreshed at the start and its account's features decide; a refused refresh
     * signs out.
     */
    @Test
    public void goGateAfterTheSignInIsRefreshed() {
        AppHost host = new AppHost();
        CredentialStore store = new CredentialStore(host.app());
        for (String account : new String[]{"go", "free", "refused"}) {
            // "refused" stores a refresh token the server did not issue, while the other accounts
            // sign in, with the Go flag only for "go". The tokens are saved before the restart so
            // the start-up refresh uses them.
            store.saveTokens(host.app(), null, account.equals("refused") ? "spent" : server.signIn(account, account.equals("go")));
            host.restart();
            SoundcloudConnection session = (SoundcloudConnection) ((SoundcloudSource) MediaLibrary.getInstance().getSource(3)).getAvailability();
            // A refused refresh clears the refresh token; a successful one sets the account's urn
            // on the session.
            host.until(() -> account.equals("refused") ? store.getRefreshToken() == null : session.getMeUrn() != null);
            // The account name is the failure message; only "go" may be available.
            assertEquals(account, account.equals("go"), session.isAvailable());
        }
    }

    /** From the decks, opens the library's playlists tab, the playlist, and taps the track there. */
    private static void pick(AppHost host, Activity platine, String playlist, String title) {
        // Opens the library from the decks, and follow moves to it before tapping the tabs.
        ScratchLibraryActivity.startScratchLibrary(platine);
        host.follow();
        host.tapText("Playlists");
        host.idle(1000);
        host.tapText(playlist);
        assertTrue(host.texts(host.follow()).contains(title));
        host.tapText(title);
        // Tapping a playable track returns to the decks screen.
        assertEquals(platine, host.follow());
    }
}
