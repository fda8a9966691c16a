/*
 * Reads the username from the "preferencesNetworkSource" preferences on every getUsername call,
 * falling back to Build.DISPLAY when none is stored. The field only holds the last value read.
 */
package app.music.network.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class UserNameStore {
    private void loadUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("preferencesNetworkSource", Context.MODE_PRIVATE);
        username = preferences.getString("username", Build.DISPLAY);
    }

    public String getUsername(Context context) {
        loadUsername(context);

        return username;
    }

    private String username;
}
