/*
 * Test helpers that stand in for the world outside the app: the mix service's server, a recording
 * on the deck screen, a camera answering the mix screen, another device sharing a mix, and a chat
 * app that takes shared text. Each helper works through an AppHost: it sets the state, lets the
 * host run the clock (idle, until), and calls follow, which returns the activity the app started.
 * serve must run before the app starts, because the app's clients read the service URL from system
 * properties. find, menu and menuTitles walk the view tree to locate shown texts and the list of
 * the latest popup menu.
 */
package com.renvoza.edjingscratch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.dranera.TrackManager;
import app.util.AppUtils;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.library.MixActivityImpl;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.mixapi.MixApiServer;

import static org.robolectric.Shadows.shadowOf;

/** The world around the mixes: the mix service's replacement, a recording, a chat app to share to. */
public final class MixHost {

    /** Starts the mix service's replacement and points the app's clients at it (before the app starts). */
    public static MixApiServer serve() throws IOException {
        // Both the mix API and the scratch API properties get the same URL, so one server answers
        // both clients.
        MixApiServer server = MixApiServer.start();
        System.setProperty("renvoza.mix.api.url", server.url());
        System.setProperty("renvoza.scratch.api.url", server.url());
        return server;
    }

    /**
     * A recording as RecordSaveTask leaves it: the WAV in the records folder, the mix made from it
     * with the tracks played meanwhile, and the mix screen that opens then, which is returned.
     */
    public static Activity record(AppHost host, Activity decks, int seconds) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "x"/"wav" file is used only to find the records folder through its parent. The
        // nanoTime suffix keeps the file names of repeated calls distinct.
        File wav = AppHost.wav(AppUtils.getRecordFile("x", "wav").getParentFile(), "mix_" + System.nanoTime() + ".wav", "", "", "", seconds);
        // The duration is given in milliseconds by appending "000" to the seconds: 6 seconds gives
        // "6000".
        ShadowMediaMetadataRetriever.addMetadata(wav.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
        // The mix is built from the WAV through the TrackManager of the host's app. The edit
        // screen is started from the deck activity, and follow then returns that screen.
        MixActivityImpl.startActivityForEditing3(decks, TrackManager.getInstance(host.app()).createMixFromFile(wav));
        return host.follow();
    }

    /** The user records on the deck screen, a track loaded: REC, the given seconds, REC again. Returns the mix screen that opens. */
    public static Activity recordOnDecks(AppHost host, int seconds) {
        // Storage must read as mounted before REC is pressed, because the recording is written to
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.tap(R.id.view_record_container);
        // The two taps are separated by the given seconds on Robolectric's clock, so the recording
        // lasts that long.
        host.idle(seconds * 1000L);
        host.tap(R.id.view_record_container);
        // This keeps waiting until the app has queued an activity start. Only then does follow
        // have the mix screen to return.
        host.until(() -> shadowOf(host.app()).peekNextStartedActivity() != null);
        return host.follow();
    }

    /** The camera app the mix screen opened takes a photo: writes it where it was asked to, answers OK. Returns the photo. */
    public static byte[] takePhoto(AppHost host, Activity screen) throws IOException {
        // follow records the camera intent the screen sent, so the last entry of host.external is
        // that intent.
        host.follow();
        Intent camera = host.external.get(host.external.size() - 1);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // Any valid image will do: an 8×8 bitmap compressed to JPEG at quality 90 gives the
        // photo's bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // The photo is written to the URI the screen put in EXTRA_OUTPUT, which is where the
        // screen will read it.
        try (OutputStream out = host.app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo.toByteArray());
        }
        // The result carries no data intent, because the photo is already at the output URI.
        // idle(0) then runs the screen's handling of the result.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        host.idle(0);
        return photo.toByteArray();
    }

    /** Another device's app shares a mix: creates it on the service, then uploads its file. */
    public static void shareFrom(MixApiServer server, String device, String name) throws IOException {
        // The JSON body holds the name, a user name built from the device, a duration of 6000 and
        // empty tag and music lists. The response is the created mix.
        String created = post(server.url() + "devices/" + device + "/mixes/", "application/json", ("{\"name\":\""
                + name + "\",\"user_name\":\"DJ " + device + "\",\"duration\":6000,\"tags\":[],\"musics\":[]}").getBytes());
        // The upload goes to the mix_upload_url read from the create response. The multipart body
        // uses boundary "b" and carries one part named "file".
        post(JsonParser.parseString(created).getAsJsonObject().get("mix_upload_url").getAsString(), "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.mp3\"\r\n\r\nmp3\r\n--b--\r\n".getBytes());
    }

    /**
     * Returns the response body decoded as UTF-8. HttpURLConnection's getInputStream throws an
     * IOException for an error status, so a refused request fails the caller.
     */
    private static String post(String url, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.getOutputStream().write(body);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Installs an app that takes shared text, as a chat app does. */
    public static void chatApp(AppHost host) {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.nonLocalizedLabel = "Chat";
        // The activity is registered for ACTION_SEND with type text/plain. A share of plain text
        // then resolves to it, shown under the label "Chat".
        shadowOf(host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }

    /** The shown view whose text is the given one, or null. */
    public static View find(View view, String text) {
        // The search goes depth-first and returns the first match. Buttons count too, since they
        // are TextViews. The text must be shown and equal exactly.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check in the loop condition skips leaves, so only groups are walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks an item of the popup menu on screen. */
    public static void menu(AppHost host, int itemId) {
        // This expects a popup whose content view holds a ListView, found depth-first.
        ListView list = list(shadowOf(host.app()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by menu item id, not by position. Every item with that id is
            // clicked, and the position doubles as the row id.
            if (((android.view.MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // idle(0) lets the app handle the click before the caller goes on.
        host.idle(0);
    }

    /** The titles that the row menu opened last shows. */
    public static java.util.List<String> menuTitles(AppHost host) {
        ListView list = list(shadowOf(host.app()).getLatestPopupWindow().getContentView());
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((android.view.MenuItem) list.getItemAtPosition(i)).getTitle().toString());
        return titles;
    }

    /**
     * Returns the first ListView found depth-first under the view, or null if there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
