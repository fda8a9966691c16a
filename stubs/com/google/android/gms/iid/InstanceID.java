/*
 * Stands for com.google.android.gms.iid.InstanceID of Google Play services (play-services-iid),
 * which is not on Maven Central and needs the Play services app. Here the instance id is a random
 * id made once per install and kept in the app's preferences; a token is derived from it, the
 * sender and the scope, so the same sender gets the same token until the app data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";

    private static InstanceID sInstance;

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context);
        }
        return sInstance;
    }

    /**
     * The id of this install, made on first use.
     */
    public synchronized String getId() {
        String id = mPreferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPreferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /**
     * The extras are ignored, and the token is computed locally with no network call, so this also
     * succeeds on the main thread, where Play services throws an IOException.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((getId() + ":" + authorizedEntity + ":" + scope).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder(getId()).append(':');
            for (byte b : hash) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Forgets the id; the next token is made from a new one.
     */
    public synchronized void deleteInstanceID() throws IOException {
        // Only the stored id is removed here; the tokens change with it because each one embeds
        // the id.
        mPreferences.edit().remove(KEY_ID).commit();
    }
}
