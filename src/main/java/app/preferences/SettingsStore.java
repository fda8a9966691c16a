/*
 * Reads and writes turntable settings in the app's default SharedPreferences, taking every key
 * from string resources. Getters return a built-in default when a key is missing. saveSettings
 * writes a TurntableSettings object in one batch. Some values are stored as strings of numbers
 * rather than typed values, so readers and writers must use the same encoding.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import app.audio.turntable.TurntableSettings;

import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;
import com.belberio.apps.renvoza.scratch.R;

public class SettingsStore {

    private SharedPreferences preferences;
    private Resources resources;

    public SettingsStore(Context context) {
        this.resources = context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public float getPitchInterval() {
        String key = resources.getString(R.string.prefKeyManagePitchInterval);
        // getFloat throws ClassCastException if the key holds a non-float value, so this key must
        // be written with putFloat.
        return preferences.getFloat(key, 0.3f);
    }

    public float getQuickStartFactor() {
        String key = resources.getString(R.string.prefKeyVinylQuickStartFactor);
        return preferences.getFloat(key, 0.5f);
    }

    public float getVinylInertia() {
        String key = resources.getString(R.string.prefKeyVinylInertia);
        return preferences.getFloat(key, 0.5f);
    }

    public SoundSystemVinylMode getVinylMode() {

        String sMode
                = resources.getString(R.string.prefKeyVinylMode);

        // The mode is stored as a decimal string of the enum's value, so the default is the
        // relative mode's value turned into a string.
        String defaultVinylModeID = String.valueOf(SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE.getValue());

        // Integer.valueOf throws NumberFormatException if the stored string is not a number.
        int modeID = Integer.valueOf(preferences.getString(sMode, defaultVinylModeID));

        SoundSystemVinylMode  vinylMode;

        // Only the relative mode's value maps to relative; any other number maps to absolute.
        if (SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE.getValue() == modeID) {
            vinylMode = SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE;
        } else {
            vinylMode = SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_ABSOLUTE;
        }

        return vinylMode;
    }

    public boolean isElapsedTimeMode() {
        String key = resources.getString(R.string.prefKeyElapsedOrRemainingTime);
        String elapsedTimeString = String.valueOf(0);
        // Stored as the string "0" or "1". Either "0" or a missing key, through the default, means
        // elapsed time, so a fresh install reports true.
        return preferences.getString(key, "0").equals(elapsedTimeString);
    }

    public void saveSettings(TurntableSettings settings) {
        // All puts go into one editor, and apply then writes them together in the background
        // without blocking.
        SharedPreferences.Editor editor = preferences.edit();

        // Written as the string "2" or "1" because getVinylMode reads this key as a string and
        // parses it.
        editor.putString(
                resources.getString(R.string.prefKeyVinylMode),
                String.valueOf(settings.isEnabled() ? 2 : 1)
        );

        editor.putInt(
                resources.getString(R.string.prefKeyCrossfaderCurves),
                settings.getCrossfaderMode()
        );

        editor.putBoolean(
                resources.getString(R.string.prefKeySlip),
                settings.isScratchSleep()
        );

        editor.putBoolean(
                resources.getString(R.string.prefKeyPitchLockDefault),
                settings.isPitchSolaActive()
        );

        editor.putFloat(
                resources.getString(R.string.prefKeyManagePitchInterval),
                settings.getCueGain()
        );

        editor.putFloat(
                resources.getString(R.string.prefKeyVinylInertia),
                settings.getBalance()
        );

        editor.putFloat(
                resources.getString(R.string.prefKeyVinylQuickStartFactor),
                settings.getMix()
        );

        // Writes "0" when quantize is on, and isElapsedTimeMode reads "0" back as true.
        editor.putString(
                resources.getString(R.string.prefKeyElapsedOrRemainingTime),
                String.valueOf(settings.isQuantize() ? 0 : 1)
        );

        editor.putBoolean(
                resources.getString(R.string.prefKeyLoopOnBeat),
                settings.isLoopJumpBpm()
        );

        editor.putBoolean(
                resources.getString(R.string.prefKeyCueOnBeat),
                settings.isCueJumpBeatscale()
        );

        editor.putBoolean(
                resources.getString(R.string.prefKeySeekOnBeat),
                settings.isSeekBeatscaled()
        );

        editor.apply();
    }

}
