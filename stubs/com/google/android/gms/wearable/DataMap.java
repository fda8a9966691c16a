/*
 * Stand-in for com.google.android.gms.wearable.DataMap of Google Play services
 * (play-services-wearable): the typed key/value content of a data item.
 */
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        values.put(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String[] getStringArray(String key) {
        Object value = values.get(key);
        return value instanceof String[] ? (String[]) value : null;
    }

    public Object remove(String key) {
        return values.remove(key);
    }
}
