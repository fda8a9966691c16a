/*
 * Reads and writes the app's settings in one private SharedPreferences file: the saved play queue,
 * the channel search order, download wifi-only switches, popup flags, a cache-clear request and a
 * trial load counter. The queue is stored as a JSON array of per-track JSON strings. Each string
 * is tagged with its data type so getSavedQueue can rebuild the right class. The search order is
 * stored as a JSON array of integers. Every write uses commit, and the two wifi-only settings are
 * stored inverted under their 3g keys.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.resources.StringResources;
import app.dranera.QueueManager;
import app.local.model.LocalTrack;

public class PreferencesHelper {

    private static final String SP_SAVE_QUEUE = "SharedPreferenceHelper.SP_SAVE_QUEUE";
    private static final String SP_SAVE_SEARCH_ORDER = "SharedPreferenceHelper.SP_SAVE_SEARCH_ORDER";

    /**
     * Key prefixes differ between constants, but each string is the stored key itself, so changing
     * one leaves values saved under the old key unreachable.
     */
    private static final String SP_POPUP_NETWORK_DEVICE = "SharedPreferencesCoreHelper.SP_POPUP_NETWORK_DEVICE";

    private static final String SP_ADD_TO_QUEUE_POPUP = "SharedPreferenceHelper.SP_ADD_TO_QUEUE_POPUP";

    private static final String SP_CLEAR_CACHE = "SharedPreferencesCoreHelper.SP_CLEAR_CACHE";

    private static final String SP_TRIAL_LOAD_COUNT = "SharedPreferenceHelper.SP_TRIAL_LOAD_COUNT";

    // Key under which each saved track's data type is stored
    private static final String SP_DATATYPE = "SharedPreferencesCoreHelper.SP_DATATYPE";

    private static final Gson gson = new Gson();
    /**
     * The TypeTokens carry the generic element type, which Gson needs to build a typed ArrayList
     * instead of a raw list.
     */
    private static final TypeToken<ArrayList<Integer>> integerListType = new TypeToken<ArrayList<Integer>>() {
    };
    private static final TypeToken<ArrayList<String>> stringListType = new TypeToken<ArrayList<String>>() {
    };

    /**
     * Returns null when no queue was saved or any entry is not valid JSON; otherwise it returns
     * the rebuilt tracks in saved order, possibly empty.
     */
    public static List<Track> getSavedQueue(Context context) {
        List<Track> savedTracks = null;
        String json = getPreferences(context).getString(SP_SAVE_QUEUE, null);

        if (json != null) {
            // The outer JSON is an array of strings; each string is one track's own JSON plus the
            // data type key added by saveQueue.
            List<String> tracksList = gson.fromJson(json, stringListType.getType());
            savedTracks = new ArrayList<>();

            try {
                JSONObject jso;
                for (String track : tracksList) {
                    // Parsed here only to read the data type; the chosen class then parses the
                    // same full string itself.
                    jso = new JSONObject(track);
                    // Data types 100, 400 and 700 are rebuilt as LocalTrack, SoundcloudTrack and
                    // RenvozaMix. Entries without the key or with any other value are dropped.
                    if (jso.has(SP_DATATYPE) && jso.getInt(SP_DATATYPE) == 100) {
                        LocalTrack trackLocal = new LocalTrack();
                        trackLocal.fromJson(track);
                        savedTracks.add(trackLocal);
                    }

                    if (jso.has(SP_DATATYPE) && jso.getInt(SP_DATATYPE) == 400) {
                        SoundcloudTrack trackSoundCloud = new SoundcloudTrack();
                        trackSoundCloud.fromJson(track);
                        savedTracks.add(trackSoundCloud);
                    }

                    if (jso.has(SP_DATATYPE) && jso.getInt(SP_DATATYPE) == 700) {
                        RenvozaMix mix = new RenvozaMix();
                        mix.fromJson(track);
                        savedTracks.add(mix);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // A single bad entry discards the tracks already rebuilt, and the whole queue
                // comes back null.
                return null;
            }
        }

        return savedTracks;
    }

    /**
     * Returns null when no order has been saved.
     */
    public static ArrayList<Integer> getSavedSearchOrder(Context context) {

        SharedPreferences prefs = getPreferences(context);
        ArrayList<Integer> savedSearchOrder = null;
        String json = prefs.getString(SP_SAVE_SEARCH_ORDER, null);
        if (json != null) {
            Gson gson = new Gson();
            savedSearchOrder = gson.fromJson(json, integerListType.getType());
        }

        return savedSearchOrder;
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every key here lives in this one named file, opened with MODE_PRIVATE.
        return context.getSharedPreferences("com.renvoza.core.utils.SharedPreferenceHelper.core", Context.MODE_PRIVATE);
    }

    public static boolean isMp3AndVideoDraneraDialogEnabled(Context context) {
        // Defaults to false until set.
        return getPreferences(context).getBoolean(context.getString(StringResources.prefKeyDLMp3AndVideoDraneraDialog), false);
    }

    public static boolean isMp3DownloadWifiOnly(Context context) {
        // The stored flag means downloads are allowed on 3g and defaults to true, so with nothing
        // stored this returns false; after setMp3DownloadWifiOnly(true) it returns true.
        return !getPreferences(context).getBoolean(context.getString(StringResources.prefKeyDLMp3In3g), true);
    }

    public static boolean isMp3WifiOnlyPopupEnabled(Context context) {
        // Popup flags default to true, so each popup shows until it is turned off.
        return getPreferences(context).getBoolean(context.getString(StringResources.prefKeyDLMp3WifiOnlyDisplayPopup), true);
    }

    public static boolean isVideoDownloadWifiOnly(Context context) {
        // Same inversion as the mp3 setting, under the video 3g key.
        return !getPreferences(context).getBoolean(context.getString(StringResources.prefKeyDLVideoIn3g), true);
    }

    public static boolean isVideoWifiOnlyPopupEnabled(Context context) {
        return getPreferences(context).getBoolean(context.getString(StringResources.prefKeyDLVideoWifiOnlyDisplayPopup), true);
    }

    /**
     * True if must display the add to queue popup
     * @param context
     *
     * @return boolean true if the sp does not exist
     */
    public static boolean isAddToQueuePopupShown(Context context) {
        return getPreferences(context).getBoolean(SP_ADD_TO_QUEUE_POPUP, true);
    }

    public static int getTrialLoadCount(Context context) {
        // Starts at 0 when never written; setTrialLoadCount overwrites rather than adds, so
        // callers pass the new total.
        return getPreferences(context).getInt(SP_TRIAL_LOAD_COUNT, 0);
    }

    public static void setTrialLoadCount(Context context, int count) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(SP_TRIAL_LOAD_COUNT, count);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static boolean isClearCacheRequested(Context context) {
        // Stays false until requestClearCache stores true.
        return getPreferences(context).getBoolean(SP_CLEAR_CACHE, false);
    }

    public static boolean isNetworkDevicePopupEnabled(Context context) {
        // Defaults to true until setNetworkDevicePopupEnabled stores false.
        return getPreferences(context).getBoolean(SP_POPUP_NETWORK_DEVICE, true);
    }

    public static void requestClearCache(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(SP_CLEAR_CACHE, true);
        editor.commit();
    }

    /**
     * Saves only LocalTrack, SoundcloudTrack and RenvozaMix entries, each tagged with its data
     * type. Other track kinds are lost on restore.
     */
    public static void saveQueue(Context context) {
        // Reads the current queue from the QueueManager singleton and keeps its order.
        List<Track> tracks = QueueManager.getInstance().getQueueTracks();
        List<String> saveList = new ArrayList<>();

        String trackJson;
        for (Track track : tracks) {
            if (track instanceof LocalTrack
                    || track instanceof SoundcloudTrack
                    || track instanceof RenvozaMix) {

                JsonParser parser = new JsonParser();
                // The track's JSON is parsed as an object so the data type can sit beside its own
                // fields; getSavedQueue picks the class from that value.
                JsonObject savedObj = (JsonObject) parser.parse(track.toJson());
                savedObj.addProperty(SP_DATATYPE, track.getDataType());

                trackJson = savedObj.toString();

                saveList.add(trackJson);
            }
        }

        // Gson encodes the list as a JSON array of strings, so each track's JSON is stored escaped
        // inside it; an empty queue stores [].
        String json = gson.toJson(saveList);
        if (json != null) {
            SharedPreferences mPrefs = getPreferences(context);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();

            prefsEditor.putString(SP_SAVE_QUEUE, json);
            // Replaces any earlier saved queue in full.
            prefsEditor.commit();
        } else {
            throw new IllegalArgumentException("Could not convert the search order list into json");
        }
    }

    public static void saveSearchOrder(Context context, ArrayList<Integer> searchOrder) {

        Gson gson = new Gson();
        // Gson writes a null list as the text null, which getSavedSearchOrder then reads back as
        // null.
        String json = gson.toJson(searchOrder);

        if (json != null) {
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            prefsEditor.putString(SP_SAVE_SEARCH_ORDER, json);
            prefsEditor.commit();
        } else {
            throw new IllegalArgumentException("Could not convert the search order list into json");
        }
    }

    /**
     * Storing false stops the add-to-queue popup, because the read defaults to true.
     */
    public static void setAddToQueuePopupShown(Context context, boolean isAddToQueuePopupShown) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(SP_ADD_TO_QUEUE_POPUP, isAddToQueuePopupShown);
        editor.commit();
    }

    public static void setMp3AndVideoDraneraDialogEnabled(Context context, boolean isMp3AndVideoDraneraDialogEnabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(context.getString(StringResources.prefKeyDLMp3AndVideoDraneraDialog), isMp3AndVideoDraneraDialogEnabled);
        editor.commit();
    }

    public static void setMp3DownloadWifiOnly(Context context, boolean isMp3DownloadWifiOnly) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Stored inverted: wifi-only true writes false to the 3g key, which isMp3DownloadWifiOnly
        // turns back into true.
        editor.putBoolean(context.getString(StringResources.prefKeyDLMp3In3g), !isMp3DownloadWifiOnly);
        editor.commit();
    }

    public static void setMp3WifiOnlyPopupEnabled(Context context, boolean isMp3DownloadWifiOnlyPopupEnabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(context.getString(StringResources.prefKeyDLMp3WifiOnlyDisplayPopup), isMp3DownloadWifiOnlyPopupEnabled);
        editor.commit();
    }

    public static void setVideoDownloadWifiOnly(Context context, boolean isVideoDownloadWifiOnly) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Stored inverted in the same way as the mp3 setting, matching isVideoDownloadWifiOnly.
        editor.putBoolean(context.getString(StringResources.prefKeyDLVideoIn3g), !isVideoDownloadWifiOnly);
        editor.commit();
    }

    public static void setVideoWifiOnlyPopupEnabled(Context context, boolean isVideoDownloadWifiOnlyPopupEnabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(context.getString(StringResources.prefKeyDLVideoWifiOnlyDisplayPopup), isVideoDownloadWifiOnlyPopupEnabled);
        editor.commit();
    }

    public static void setNetworkDevicePopupEnabled(Context context, boolean isNetworkDevicePopupEnabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(SP_POPUP_NETWORK_DEVICE, isNetworkDevicePopupEnabled);
        editor.commit();
    }
}
