/*
 * Persists tutorial data in two SharedPreferences files: a first-launch flag in the default
 * preferences, and the tutorial list as Gson JSON in a separate private preferences file. The flag
 * reads true until markFirstLaunchDone writes false. loadTutorials returns whatever saveTutorials
 * last stored.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvoza.edjingscratch.tutorial.Tutorial;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TutorialStorage {

    /**
     * The TypeToken keeps the generic ArrayList<Tutorial> type, which a plain class literal would
     * lose to erasure, so Gson builds Tutorial objects rather than maps.
     */
    private static final TypeToken<ArrayList<Tutorial>> tutorialListType
            = new TypeToken<ArrayList<Tutorial>>() {};


    public static boolean isFirstLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SharedPreferencesHelperScratch.data.TUTORIALS_FIRST_LAUNCH_SP", true);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.renvoza.core.utils.SharedPreferenceHelper.core", Context.MODE_PRIVATE);
    }

    public static List<Tutorial> loadTutorials(Context context) {
        String json = getPrefs(context).getString("SharedPreferencesHelperScratch.data.TUTORIALS_SP", null);

        // Stays null when nothing has been saved, so callers must handle a null list as well as an
        // empty one.
        List<Tutorial> tutorials = null;
        if (json != null) {
            Gson gson = new Gson();
            tutorials = gson.fromJson(json, tutorialListType.getType());
        }

        return tutorials;
    }

    public static void markFirstLaunchDone(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SharedPreferencesHelperScratch.data.TUTORIALS_FIRST_LAUNCH_SP", false);
        // apply writes in the background, but the in-memory preferences change at once, so a read
        // right after this, in this process, already sees false.
        editor.apply();
    }

    public static void saveTutorials(Context context, List<Tutorial> tutorials) {
        Gson gson = new Gson();

        String json = gson.toJson(tutorials);

        if (json != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("SharedPreferencesHelperScratch.data.TUTORIALS_SP", json).apply();
        } else {
            throw new IllegalArgumentException("Could not convert the search order list into json");
        }
    }
}
