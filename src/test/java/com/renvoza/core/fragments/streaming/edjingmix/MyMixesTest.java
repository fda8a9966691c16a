/*
 * Exercises the my mixes list in the library for mixes recorded from the deck screen: the row
 * menu's actions, MP3 conversion, link sharing, opening with another app, editing and deleting. A
 * mix API server, started once for the class, takes the uploads. Its leaderboard, filtered to one
 * DJ name, tells how many uploads happened and what they carried. A row is found by its title text
 * and reached by climbing three parents, and its mix is read back from the list's adapter by
 * position.
 */
package com.renvoza.core.fragments.streaming.edjingmix;

import com.renvoza.edjingscratch.FreshInstallRunner;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cache.RenvozaMixSource;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.MixHost;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.activities.library.share.MixActivity;

import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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
public class MyMixesTest {

    private static MixApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = MixHost.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** J21: a recorded mix in my mixes: convert it to MP3, upload and share it, open it with, edit it. */
    @Test
    public void myMixes() throws Exception {
        AppHost host = new AppHost();
        Activity decks = host.launchWithSoundSystem();
        Activity recorded = MixHost.record(host, decks, 6);
        ((TextView) recorded.findViewById(R.id.mixTitleEditText)).setText("Night Session");
        host.tap(R.id.backButton);
        host.follow();
        String mixId = recorded.getIntent().getStringExtra(MixActivity.KEY_RENVOZA_MIX_ID);
        Activity library = host.start(new Intent(decks, ScratchLibraryActivity.class));
        MixHost.find(library.getWindow().getDecorView(), "My mixes").performClick();
        host.idle(500);
        // The title text view sits three levels below the list row.
        View row = (View) MixHost.find(library.getWindow().getDecorView(), "Night Session").getParent().getParent().getParent();
        ListView list = (ListView) row.getParent();
        host.report(library);

        row.findViewById(R.id.row_mix_library_overflow_button).performClick();
        // The row menu's titles, in order, for a recorded mix.
        assertEquals(Arrays.asList("Edit", "Share a link", "Share the file", "Convert to MP3", "Add to the queue"), MixHost.menuTitles(host));
        MixHost.menu(host, R.id.popup_mix_convert);
        RenvozaMixSource mixes = (RenvozaMixSource) MediaLibrary.getInstance().getSource(1);
        // Conversion runs in the background, so the test waits until the stored mix reports the
        // MP3 format.
        host.until(() -> ((RenvozaMix) mixes.getTrackForId(mixId).getItems().get(0)).getAudioFormat() == RenvozaMix.AUDIO_FORMAT.MP3);
        RenvozaMix converted = (RenvozaMix) mixes.getTrackForId(mixId).getItems().get(0);
        byte[] mp3 = Files.readAllBytes(new File(Uri.parse(converted.getDataUri()).getPath()).toPath());
        // Besides the .mp3 path, the file must begin with an MPEG audio frame sync: a first byte
        // of all ones and the top four bits of the second byte set.
        assertTrue(converted.getDataUri().endsWith(".mp3") && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xF0) == 0xF0);

        row.findViewById(R.id.row_mix_library_share_button).performClick();
        host.idle(500);
        // The share button reveals the row's share action; getChildAt(0) is the row of the only
        // mix.
        list.getChildAt(0).findViewById(R.id.row_mix_library_share_mix).performClick();
        host.until(() -> ((RenvozaMix) list.getItemAtPosition(0)).getServerMixUrl() != null);
        try (InputStream online = new URL(((RenvozaMix) list.getItemAtPosition(0)).getServerMixUrl()).openStream()) {
            // The server must hold the converted MP3, not the original recording.
            assertArrayEquals(mp3, online.readAllBytes());
        }
        host.until(() -> host.follow() instanceof MixActivity);
        // After the upload, the mix screen opens with the open-for extra set to 3.
        assertEquals(3, host.top().getIntent().getIntExtra(MixActivity.KEY_OPEN_FOR, 0));
        host.tap(R.id.backButton);
        host.follow();

        list.getChildAt(0).findViewById(R.id.row_mix_library_open_with).performClick();
        host.follow();
        // The last external intent wraps the real one in EXTRA_INTENT, as a chooser does; that
        // inner intent must view the MP3's URI.
        Intent open = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " " + converted.getDataUri(), open.getAction() + " " + open.getData());

        list.getChildAt(0).findViewById(R.id.row_mix_library_overflow_button).performClick();
        MixHost.menu(host, R.id.popup_mix_edit);
        Activity edit = host.follow();
        // The edit screen must load the title that was saved before the first mix screen was left.
        assertEquals("Night Session", ((TextView) edit.findViewById(R.id.mixTitleEditText)).getText().toString());
    }

    /**
     * J21, J22: of two recorded mixes, one gets a title, DJ name, tags and a camera cover and is
     * shared by link, then shared again from my mixes by the same link; its new title and the
     * other's deletion show in my mixes.
     */
    @Test
    public void shareAgainEditDelete() throws Exception {
        AppHost host = new AppHost();
        Activity decks = host.openDeckScreen();
        MixHost.chatApp(host);
        // Declares a camera so that the cover menu offers taking a photo.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        host.openLibrary(decks);
        host.tapText("Scratch Voice"); // loaded on deck A, played
        host.follow();
        host.idle(3000);
        host.tap(R.id.toggle_btn_play_deck_a);
        ((TextView) MixHost.recordOnDecks(host, 6).findViewById(R.id.mixTitleEditText)).setText("Warm Up");
        host.tap(R.id.backButton);
        host.follow();
        Activity screen = MixHost.recordOnDecks(host, 6);
        ((TextView) screen.findViewById(R.id.mixTitleEditText)).setText("Night Session");
        ((TextView) screen.findViewById(R.id.mixArtistNameEditText)).setText("DJ Kay");
        ((TextView) screen.findViewById(R.id.mixTagsEditText)).setText("#house, deep-tech!");
        host.tap(R.id.mixCover);
        MixHost.menu(host, R.id.share_mix_menu_action_camera);
        // Returns the photo's bytes, which the uploaded cover must later match.
        byte[] photo = MixHost.takePhoto(host, screen);
        host.tap(R.id.shareLinkButton);
        ListView apps = screen.findViewById(R.id.listviewApps);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        host.until(() -> host.follow() != screen);
        String link = host.external.get(host.external.size() - 1).getStringExtra(Intent.EXTRA_TEXT);
        // The cover URL is filled in after the upload, so the test waits for it.
        host.until(() -> !uploads().get(0).get("cover_url").isJsonNull());
        JsonObject upload = uploads().get(0);
        // The server must receive the tags split apart and stripped of the hash and exclamation
        // mark.
        assertEquals("[\"house\",\"deep-tech\"]", upload.get("tags").toString());
        try (InputStream cover = new URL(upload.get("cover_url").getAsString()).openStream()) {
            assertArrayEquals(photo, cover.readAllBytes());
        }

        host.tap(R.id.toggle_btn_play_deck_b);
        // host.follow() returns the library that this tap leads to.
        Activity library = host.follow();
        MixHost.find(library.getWindow().getDecorView(), "My mixes").performClick();
        host.idle(500);
        // Waits until the listed mix has its server URL, so the share below reshares the uploaded
        // mix.
        host.until(() -> shown(library, "Night Session").getServerMixUrl() != null);
        row(library, "Night Session").findViewById(R.id.row_mix_library_share_button).performClick();
        host.idle(500);
        row(library, "Night Session").findViewById(R.id.row_mix_library_share_mix).performClick();
        apps = host.follow().findViewById(R.id.listviewApps);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        // Sharing an already uploaded mix goes straight back to the library without opening the
        // mix screen.
        assertEquals(library, host.follow());
        assertEquals(link, host.external.get(host.external.size() - 1).getStringExtra(Intent.EXTRA_TEXT));
        // The same link is reused, and no second upload reaches the server.
        assertEquals(1, uploads().size());

        row(library, "Night Session").findViewById(R.id.row_mix_library_overflow_button).performClick();
        MixHost.menu(host, R.id.popup_mix_edit);
        ((TextView) host.follow().findViewById(R.id.mixTitleEditText)).setText("Late Session");
        host.tap(R.id.backButton);
        host.follow();
        // The list shows the new title only after it refreshes, so the test waits for it.
        host.until(() -> MixHost.find(library.getWindow().getDecorView(), "Late Session") != null);
        row(library, "Warm Up").findViewById(R.id.row_mix_library_overflow_button).performClick();
        MixHost.menu(host, R.id.popup_mix_edit);
        host.follow();
        host.tap(R.id.deleteButton);
        host.tap(android.R.id.button1);
        host.follow();
        // Deleting Warm Up removes its row once the list refreshes.
        host.until(() -> MixHost.find(library.getWindow().getDecorView(), "Warm Up") == null);
    }

    /**
     * Climbs three parents from the view that MixHost.find returns for the title, reaching the
     * list row.
     */
    private static View row(Activity library, String title) {
        return (View) MixHost.find(library.getWindow().getDecorView(), title).getParent().getParent().getParent();
    }

    private static RenvozaMix shown(Activity library, String title) {
        ListView list = (ListView) row(library, title).getParent();
        // Reads the mix from the adapter at the row's position, so it reflects the data the list
        // currently holds.
        return (RenvozaMix) list.getItemAtPosition(list.getPositionForView(row(library, title)));
    }

    /** The mixes DJ Kay uploaded to the mix service. */
    private static List<JsonObject> uploads() {
        // Fetches the whole leaderboard and keeps only the entries whose user_name is DJ Kay, the
        // DJ name given to the shared mix.
        try (InputStream in = new URL(server.url() + "scratches/leaderboard/user/any").openStream()) {
            List<JsonObject> uploads = new ArrayList<>();
            for (JsonElement upload : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("scratches")) {
                if (upload.getAsJsonObject().get("user_name").getAsString().equals("DJ Kay")) uploads.add(upload.getAsJsonObject());
            }
            return uploads;
        } catch (IOException e) {
            // Wrapped as unchecked so that the method can be called inside host.until lambdas.
            throw new UncheckedIOException(e);
        }
    }
}
