/*
 * Holds static, stateless conversions between the mix model and its stored text forms. The tag
 * helpers are inverse for non-empty, space-free tags. The music helpers write JSON with org.json
 * and read it back through Gson. The URL helpers split on the last slash, so for one URL the two
 * results rejoined with "/" give the URL back.
 */
package app.media.upload;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the mix metadata between its stored forms: the music list as a JSON array of
 * {cover,title,artist} objects, the tags as one string of words separated by spaces, and a
 * server file URL as the base URL and last path segment the file services take.
 */
public class MixJsonCodec {

    /**
     * One Gson instance is shared by every parseMusics call.
     */
    private static final Gson gson = new Gson();

    /**
     * Joins the tags with single spaces, as the mix edit screen writes them. Null gives null.
     */
    public static String tagsToString(List<String> tags) {
        if (tags == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            // Null and empty tags are skipped, so no double spaces appear: ["a", "", "b"] gives "a
            // b", and an empty list gives "".
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(tag);
        }
        return builder.toString();
    }

    /**
     * Splits a tags string on white space. Null gives null.
     */
    public static List<String> parseTags(String tags) {
        if (tags == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // Trimming first stops a leading space from producing an empty first token: " rock  house
        // " gives [rock, house]. A blank string gives an empty list.
        for (String tag : tags.trim().split("\\s+")) {
            if (!tag.isEmpty()) {
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * The music list as a JSON array; a null list gives an empty array.
     */
    public static JSONArray musicsToJson(List<Music> musics) {
        JSONArray array = new JSONArray();
        if (musics == null) {
            return array;
        }
        for (Music music : musics) {
            JSONObject object = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so a music without a cover,
                // title or artist is written without that key.
                object.put("cover", music.getCoverUri());
                object.put("title", music.getTitle());
                object.put("artist", music.getArtist());
            } catch (JSONException e) {
                // Turned into an unchecked exception so that callers do not have to handle
                // JSONException.
                throw new IllegalStateException(e);
            }
            array.put(object);
        }
        return array;
    }

    /**
     * Reads back a list written by {@link #musicsToJson(List)}.
     */
    public static List<Music> parseMusics(JSONArray array) throws JSONException {
        // The array's JSON text is parsed as a list of Music; a null result becomes an empty list,
        // so callers never get null.
        List<Music> musics = gson.fromJson(array.toString(), new TypeToken<List<Music>>() {}.getType());
        return musics == null ? new ArrayList<Music>() : musics;
    }

    /**
     * The part of a URL before its last "/", used as a file service endpoint.
     */
    public static String baseUrl(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf('/');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The last path segment of a URL (the file name), given to the file service as its id.
     */
    public static String relativePath(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf('/');
        return index < 0 ? "" : url.substring(index + 1);
    }
}
