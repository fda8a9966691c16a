/*
 * Stores two flags, visibility and availability, in the private "preferencesNetwork" preferences
 * file, and reports the source as active only when both are true. Instances come only from the
 * Builder, which requires a context, keeps its application context and then loads the stored
 * flags, each defaulting to true. setAvailable updates the flag, writes both flags back and then
 * broadcasts the new availability through ServerStateReceiver.
 */
package app.media.source;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.service.ServerStateReceiver;

public class NetworkPreferences {
    private boolean visible;
    private boolean available;

    private Context context;

    private void loadPreferences() {
        SharedPreferences preferences = context.getSharedPreferences("preferencesNetwork", Context.MODE_PRIVATE);
        visible = preferences.getBoolean("isVisible", true);
        available = preferences.getBoolean("isAvailable", true);
    }

    private void savePreferences() {
        SharedPreferences preferences = context.getSharedPreferences("preferencesNetwork", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("isVisible", visible);
        editor.putBoolean("isAvailable", available);

        // commit writes synchronously on the calling thread, so the flags are stored before
        // setAvailable goes on to broadcast.
        editor.commit();
    }

    public boolean isActive() {
        return available && visible;
    }

    public void setAvailable(boolean available) {
        this.available = available;
        savePreferences();

        // The broadcast is sent only after the new value has been saved.
        ServerStateReceiver.sendAvailabilityChange(context, available);
    }

    private NetworkPreferences() {}

    public static class Builder {
        /**
         * The builder fills one instance, so calling build twice returns the same object and loads
         * its preferences again.
         */
        private NetworkPreferences instance = new NetworkPreferences();

        public Builder setContext(Context context) {
            instance.context = context;

            return this;
        }

        public NetworkPreferences build() {
            if (instance.context == null) {
                throw new IllegalArgumentException("context can't be null");
            }

            // The instance keeps the application context, not the context passed to setContext.
            instance.context = instance.context.getApplicationContext();
            instance.loadPreferences();

            return instance;
        }
    }
}
