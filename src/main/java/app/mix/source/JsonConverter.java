/*
 * Converts stored JSON objects between key layouts. Two methods strip listed keys from an object
 * in place and return that same object. The other two build a new object that copies selected
 * values under new key names. The legacy converter's output keys id, comparable and count match
 * the keys that JsonEntity.fromJson2 reads.
 */
package app.mix.source;

import org.json.JSONException;
import org.json.JSONObject;

//Check old JSON structure and convert it to the new one

public final class JsonConverter {

    /**
     * Removes each listed key if present; the third key is matched as that literal dotted text,
     * not as the value of any constant.
     */
    public static JSONObject removeLegacyKeys(JSONObject o) {
        if (o.has("mBPM")) {
            o.remove("mBPM");
        }
        if (o.has("mSourceId")) {
            o.remove("mSourceId");
        }
        if (o.has("SharedPreferencesCoreHelper.SP_DATATYPE")) {
            o.remove("SharedPreferencesCoreHelper.SP_DATATYPE");
        }
        return o;
    }

    /**
     * Copies each present key into a fresh object under its name without the leading m, or id for
     * _id; absent keys are simply omitted. A value of the wrong type makes the getter throw
     * JSONException, which aborts the whole conversion.
     */
    public static JSONObject fromMediaStoreJson(JSONObject o) throws JSONException {
        JSONObject j = new JSONObject();

        if (o.has("_id")) {
            j.put("id", o.getLong("_id"));
        }
        if (o.has("mName")) {
            j.put("name", o.getString("mName"));
        }
        if (o.has("mDuration")) {
            j.put("duration", o.getLong("mDuration"));
        }
        if (o.has("mAudioFormat")) {
            j.put("audioFormat", o.getString("mAudioFormat"));
        }
        if (o.has("mDataUri")) {
            j.put("dataUri", o.getString("mDataUri"));
        }
        if (o.has("mCoverUri")) {
            j.put("coverUri", o.getString("mCoverUri"));
        }
        if (o.has("mMetadata")) {
            j.put("metadata", o.getString("mMetadata"));
        }
        if (o.has("mServerMixId")) {
            j.put("serverMixId", o.getString("mServerMixId"));
        }
        if (o.has("mTags")) {
            j.put("tags", o.getString("mTags"));
        }

        return j;
    }

    /**
     * Maps single-letter keys to named ones in a new object; any other key in the input, such as c
     * or h, is dropped.
     */
    public static JSONObject fromLegacyJson(JSONObject o) throws JSONException {
        JSONObject j = new JSONObject();

        if (o.has("a")) {
            j.put("id", o.getLong("a"));
        }
        if (o.has("b")) {
            j.put("comparable", o.getString("b"));
        }
        if (o.has("d")) {
            j.put("count", o.getInt("d"));
        }
        if (o.has("e")) {
            j.put("title", o.getString("e"));
        }
        if (o.has("f")) {
            j.put("musicUrl", o.getString("f"));
        }
        if (o.has("g")) {
            j.put("duration", o.getInt("g"));
        }
        if (o.has("i")) {
            j.put("artistId", o.getLong("i"));
        }
        if (o.has("j")) {
            j.put("artist", o.getString("j"));
        }
        if (o.has("k")) {
            j.put("albumId", o.getLong("k"));
        }
        if (o.has("l")) {
            j.put("album", o.getString("l"));
        }
        if (o.has("m")) {
            j.put("albumArt", o.getString("m"));
        }

        return j;
    }

    public static JSONObject removeUnusedKeys(JSONObject o) {
        if (o.has("a")) {
            o.remove("a");
        }
        if (o.has("n")) {
            o.remove("n");
        }
        if (o.has("SharedPreferencesCoreHelper.SP_DATATYPE")) {
            o.remove("SharedPreferencesCoreHelper.SP_DATATYPE");
        }
        return o;
    }
}
