package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value pair that can be serialized by Gson through its annotations or by hand through
 * org.json.
 */
class Channel {
    private static final String JSON_KEY_KEY = "key";
    private static final String JSON_VALUE_KEY = "value";
    @SerializedName("key")
    private final Integer mKey;
    @SerializedName("value")
    private String mValue;

    /**
     * @param value the value of the channel.
     */
    Channel(String value) {
        // The cast picks the two-argument constructor and leaves the key null.
        this((Integer) null, value);
    }

    /**
     * @param key   the key of the channel.
     * @param value the value of the channel.
     */
    Channel(Integer key, String value) {
        super();

        mKey = key;
        mValue = value;
    }

    /**
     * @param json the JSONObject you want to parse
     * @return the corresponding channel.
     */
    public static Channel fromJson(JSONObject json) throws JSONException {
        // opt returns null when the key is missing. A numeric value that is not an Integer, such
        // as a Long or Double, makes the cast throw ClassCastException.
        Integer key = (Integer) json.opt(JSON_KEY_KEY);
        // getString throws JSONException when "value" is absent.
        String value = json.getString(JSON_VALUE_KEY);

        return new Channel(key, value);
    }

    /**
     * @param value the String you want format.
     * @return the formatted string.
     */
    private static String getFormattedValue(String value) {
        if (value == null) {
            return null;
        }

        return TextCleaner.clean(value);
    }

    /**
     * @param channel the channel to parse
     * @return the corresponding JSONObject.
     */
    public static JSONObject toJson(Channel channel) throws JSONException {
        JSONObject json = new JSONObject();

        // With a null key, org.json put removes the entry instead of writing null, so the "key"
        // field is left out.
        json.put(JSON_KEY_KEY, channel.mKey);
        json.put(JSON_VALUE_KEY, channel.mValue);

        return json;
    }

    /**
     * Format the value of the channel.
     */
    void cleanValue() {
        // Changes the value in place; a null value stays null instead of going through
        // TextCleaner.
        mValue = getFormattedValue(mValue);
    }

    /**
     * @return the key of the channel.
     */
    Integer getKey() {
        return mKey;
    }

    /**
     * @return the value of the channel.
     */
    String getValue() {
        return mValue;
    }

    /**
     * @param value set the new value.
     */
    void setValue(final String value) {
        mValue = value;
    }
}
