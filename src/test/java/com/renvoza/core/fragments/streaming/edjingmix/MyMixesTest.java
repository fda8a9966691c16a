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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.mixapi.MixApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        View row = (View) MixHost.find(library.getWindow().getDecorView(), "Night Session").getParent().getParent().getParent();
        ListView list = (ListView) row.getParent();
        host.report(library);

        row.findViewById(R.id.row_mix_library_overflow_button).performClick();
        MixHost.menu(host, R.id.popup_mix_convert);
        RenvozaMixSource mixes = (RenvozaMixSource) MediaLibrary.getInstance().getSource(1);
        host.until(() -> ((RenvozaMix) mixes.getTrackForId(mixId).getItems().get(0)).getAudioFormat() == RenvozaMix.AUDIO_FORMAT.MP3);
        RenvozaMix converted = (RenvozaMix) mixes.getTrackForId(mixId).getItems().get(0);
        byte[] mp3 = Files.readAllBytes(new File(Uri.parse(converted.getDataUri()).getPath()).toPath());
        assertTrue(converted.getDataUri().endsWith(".mp3") && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xF0) == 0xF0);

        row.findViewById(R.id.row_mix_library_share_button).performClick();
        host.idle(500);
        list.getChildAt(0).findViewById(R.id.row_mix_library_share_mix).performClick();
        host.until(() -> ((RenvozaMix) list.getItemAtPosition(0)).getServerMixUrl() != null);
        try (InputStream online = new URL(((RenvozaMix) list.getItemAtPosition(0)).getServerMixUrl()).openStream()) {
            assertArrayEquals(mp3, online.readAllBytes());
        }
        host.until(() -> host.follow() instanceof MixActivity);
        assertEquals(3, host.top().getIntent().getIntExtra(MixActivity.KEY_OPEN_FOR, 0));
        host.tap(R.id.backButton);
        host.follow();

        list.getChildAt(0).findViewById(R.id.row_mix_library_open_with).performClick();
        host.follow();
        Intent open = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " " + converted.getDataUri(), open.getAction() + " " + open.getData());

        list.getChildAt(0).findViewById(R.id.row_mix_library_overflow_button).performClick();
        MixHost.menu(host, R.id.popup_mix_edit);
        Activity edit = host.follow();
        assertEquals("Night Session", ((TextView) edit.findViewById(R.id.mixTitleEditText)).getText().toString());
    }
}
