/*
 * Describes a discoverable service by name, type and port, turned into a JSON object for discovery
 * replies and for toString. Two infos are equal when their keys are equal. The constructor does
 * not set the key.
 */
package app.music.discovery;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfo {
    protected ServiceId key;
    protected String name;
    protected String type;
    protected int port;

    public ServiceInfo(String name, String type, int port) {
        this.name = name;
        this.type = type;
        this.port = port;
    }

    public ServiceId getKey() {
        return key;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("name", name);
            object.put("type", type);
            object.put("port", port);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public boolean equals(Object other) {
        // Only this object's key is dereferenced, so it must be non-null; the other key may be
        // null.
        return other instanceof ServiceInfo && key.equals(((ServiceInfo)other).getKey());
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
