/*
 * Builds a new SettingsStore from the application context on each call.
 */
package app.preferences;

import android.app.Application;

public class SettingsModule {

    public SettingsStore createPreferences(Application application) {
        return new SettingsStore(application);
    }
}
