/*
 * Checks that CoverArtIntentService finds a cover for a bundled sample through a local search
 * server and stores it under the cover folder. A second lookup must then return the stored file's
 * uri without a new search. The search URL property is set inside the try block and cleared in
 * finally, so it never leaks into later tests.
 */
package com.belberio.android.sdk.coverart;

import android.graphics.Bitmap;
import android.net.Uri;

import app.resources.AppSettings;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import standin.coverart.CoverArtSearchServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(FreshInstallRunner.class)
public class CoverArtIntentServiceTest {

    // J39: a bundled sample has no cover of its own: the first lookup has the cover art service
    // find one on the web and store it; the second reads it from the store without searching.
    @Test
    public void aFoundCoverIsStoredThenReadFromTheStore() throws Exception {
        AppHost host = new AppHost();
        try (CoverArtSearchServer server = new CoverArtSearchServer()) {
            // Set before the service starts, so its search goes to the local server.
            System.setProperty(CoverArtSearchServer.PROPERTY_URL, server.searchUrl());
            Track sample = AppSettings.getSearchTracks().get(0);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8×8 PNG stands as the cover; its bytes are compared with the stored file below.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // The cover is keyed only by the sample's artist, with the other fields null.
            server.addCover(null, sample.getTrackArtist(), null, png.toByteArray());

            CoverArtManager covers = CoverArtManager.getInstance(host.app());
            // Nothing is stored before the service runs, so the lookup yields null.
            assertNull(covers.getCoverUrl(sample, 250, 250));
            host.followService(CoverArtIntentService.class);
            // Waits until the store holds an entry under 100 for the sample's data id.
            host.until(() -> covers.getCoverArtDao().get(100, sample.getDataId()) != null);

            String cover = covers.getCoverUrl(sample, 250, 250);
            // The stored file lives in folder 100 and is named "100_" followed by the data id.
            assertEquals(Uri.fromFile(new File(covers.getCoverArtFolder(100), "100_" + sample.getDataId())).toString(), cover);
            assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(Uri.parse(cover).getPath()).toPath()));
            // Exactly one search, made by the service; the second getCoverUrl call searched
            // nothing.
            assertEquals(1, server.searches().size());
            assertEquals(sample.getTrackName(), server.searches().get(0).get("track"));
        } finally {
            System.clearProperty(CoverArtSearchServer.PROPERTY_URL);
        }
    }
}
