/*
 * Records a mix on the deck screen and drives the mix screen that follows: cover picking, title,
 * DJ name and tags, sharing a link, reopening for editing and deletion, and the cases where
 * sharing is refused. A mix API server, started once for the class, receives the uploads. Files
 * downloaded from the URLs it returns are compared byte for byte with the local cover and audio.
 * The mix source is reached through MediaLibrary at index 1, and a listener registered on it
 * captures the uploaded mix's server URLs.
 */
package com.renvoza.core.activities.library.share;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.RenvozaMixSource;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import app.dranera.TrackManager;
import app.library.cache.LocalMediaSource;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.MixHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.mixapi.MixApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FreshInstallRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixActivityTest {

    /**
     * Shared by both tests; started before the first test and stopped after the last.
     */
    private static MixApiServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void serve() throws Exception {
        server = MixHost.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** J22: the mix screen after a recording: title, DJ name, tags, a cover from the mix's tracks, share the link, delete. */
    @Test
    public void editShareDelete() throws Exception {
        File music = temp.newFolder("music");
        AppHost.wav(music, "a.wav", "Blue Monday", "New Order", "Power", 12);
        // An 8 by 8 PNG placed beside the track; the chosen cover must later match its bytes.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(new File(music, "cover.png")));
        AppHost host = new AppHost();
        host.music(music.getPath());
        Activity decks = host.launchWithSoundSystem();
        MixHost.chatApp(host);
        // The first scanned local track is loaded on deck 0 and queued, so the recording has a
        // track to draw covers from.
        Track played = ((LocalMediaSource) MediaLibrary.getInstance().getSource(0)).getAllTracks(0).getItems().get(0);
        TrackManager.getInstance(host.app()).loadTrackOnDeck(0, played, false);
        TrackManager.getInstance(host.app()).queueChangedTrack(0);
        Activity screen = MixHost.record(host, decks, 6);
        String mixId = screen.getIntent().getStringExtra(MixActivity.KEY_RENVOZA_MIX_ID);
        RenvozaMixSource mixes = (RenvozaMixSource) MediaLibrary.getInstance().getSource(1);
        List<Track> online = new ArrayList<>();
        // Keeps only the latest results the mix source reports, clearing before each fill, so
        // later waits see the current uploaded mix.
        mixes.register(new MediaSourceListener() {
            @Override
            public void onTracksLoadedFromPlaylist(MediaSource.MediaResults<Track> results) {
                online.clear();
                online.addAll(results.getItems());
            }
        });

        screen.findViewById(R.id.mixCover).performClick();
        MixHost.menu(host, R.id.share_mix_menu_action_covers);
        GridView covers = host.follow().findViewById(R.id.grid);
        // Exactly one cover is offered, which is the PNG written above.
        assertEquals(1, covers.getCount());
        covers.performItemClick(covers.getChildAt(0), 0, 0);
        host.follow();
        // The cover is stored asynchronously, so the test waits for it before comparing its file
        // with the PNG.
        host.until(() -> mix(mixId).getCover(0, 0) != null);
        byte[] cover = Files.readAllBytes(new File(music, "cover.png").toPath());
        assertArrayEquals(cover, Files.readAllBytes(new File(Uri.parse(mix(mixId).getCover(0, 0)).getPath()).toPath()));

        ((TextView) screen.findViewById(R.id.mixTitleEditText)).setText("Night Session");
        ((TextView) screen.findViewById(R.id.mixArtistNameEditText)).setText("DJ Kay");
        ((TextView) screen.findViewById(R.id.mixTagsEditText)).setText("#house, deep-tech!");
        host.tap(R.id.shareLinkButton);
        ListView apps = screen.findViewById(R.id.listviewApps);
        host.report(screen);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        // Waits for another activity to come to the front, after which the share intent is
        // recorded in host.external.
        host.until(() -> host.follow() != screen);
        String text = host.external.get(0).getStringExtra(Intent.EXTRA_TEXT);
        host.until(() -> !online.isEmpty() && ((RenvozaMix) online.get(0)).getServerMixUrl() != null);
        RenvozaMix shared = (RenvozaMix) online.get(0);
        // The shared text must end with a space followed by the mix's share URL from the server.
        assertTrue(text, text.endsWith(" " + shared.getServerShareUrl()));
        assertArrayEquals(cover, download(shared.getServerCoverUrl()));
        // The uploaded audio must equal the local mix file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(mix(mixId).getDataUri()).getPath()).toPath()), download(shared.getServerMixUrl()));

        MixActivity.startActivityForEditing(decks, mix(mixId));
        Activity edit = host.follow();
        assertEquals(Arrays.asList("Night Session", "DJ Kay", "house deep-tech"), Arrays.asList(
                text(edit, R.id.mixTitleEditText), text(edit, R.id.mixArtistNameEditText), text(edit, R.id.mixTagsEditText)));
        host.tap(R.id.deleteButton);
        // The dialog's positive button confirms the deletion.
        host.tap(android.R.id.button1);
        host.follow();
        // Deletion must both finish the edit screen and remove the mix from its source.
        assertTrue(edit.isFinishing() && mixes.getTrackForId(mixId).getItems().isEmpty());
    }

    /** Sharing needs a mix of 5 s to 45 min and a connection: else the length notice, or the no-connection message. */
    @Test
    public void shareRefused() throws Exception {
        AppHost host = new AppHost();
        Activity decks = host.launchWithSoundSystem();
        // A length of 3 is below the sharing minimum, so the restriction text shows instead of the
        // app list.
        MixHost.record(host, decks, 3);
        host.tap(R.id.shareLinkButton);
        assertTrue(host.texts(host.top()).contains(decks.getString(R.string.share_mix_popup_restriction_text)));

        Activity screen = MixHost.record(host, decks, 6);
        // With no active network, the no-connection message shows and the app list stays hidden.
        shadowOf((ConnectivityManager) decks.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.tap(R.id.shareLinkButton);
        assertTrue(host.texts(screen).contains(decks.getString(R.string.error_no_internet_connection_message)));
        assertEquals(View.GONE, screen.findViewById(R.id.listviewApps).getVisibility());
    }

    /**
     * Throws if the mix is missing from source 1, so it is only called while the mix exists.
     */
    private static RenvozaMix mix(String id) {
        return (RenvozaMix) MediaLibrary.getInstance().getSource(1).getTrackForId(id).getItems().get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole response body, then closes the stream.
     */
    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
