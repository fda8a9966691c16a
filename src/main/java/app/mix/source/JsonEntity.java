/*
 * Base record holding an id, a sort string and a count, written to and read from org.json objects;
 * Gson names mark the same keys.
 */
package app.mix.source;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntity {

    /**
     * Defaults are id null, comparable empty and count -1 until set or read.
     */
    @SerializedName("id")
    protected Long id = null;
    @SerializedName("comparable")
    protected String comparable = "";
    @SerializedName("count")
    protected int count = -1;
    protected transient int sourceId;

    /**
     * Case-insensitive order with ties counting as before, e.g. "abc" against "ABD" gives true; a
     * null on either side gives false.
     */
    public boolean isComparableBefore(JsonEntity p) {
        if (comparable == null || p.comparable == null) {
            return false;
        }

        int result = comparable.compareToIgnoreCase(p.comparable);
        return result <= 0;
    }

    public Long getId() {
        return id;
    }

    public JSONObject toJson2() {
        JSONObject o = new JSONObject();
        try {
            // With a null id, org.json's put removes the key instead of storing null.
            o.put("id", id);
            o.put("comparable", comparable);
            o.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void setCount(int c) {
        this.count = c;
    }


    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Only present keys overwrite fields; on a type error it returns false, and fields set before
     * the failure stay changed.
     */
    public boolean fromJson2(JSONObject o) {
        try {
            if (o.has("id")) {
                id = o.getLong("id");
            }
            if (o.has("comparable")) {
                comparable = o.getString("comparable");
            }
            if (o.has("count")) {
                count = o.getInt("count");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int source) {
        sourceId = source;
    }

    public void readCursor(Cursor cursor, boolean verbose) {
        //children may define this
    }
}
