/*
 * Keeps a process-wide cache of the online tutorial list and a count of tutorials the user has not
 * seen yet. loadTutorials fetches through TutorialClient only while nothing is cached; after that
 * it answers synchronously from the in-memory copy. Each fetch runs updateNewCount, which compares
 * the list against the one TutorialStorage saved, and markSeen saves the current list so those
 * tutorials stop counting as new. Results reach callers through TutorialCallback, whose cancel
 * flag only stops delivery.
 */
package com.renvoza.edjingscratch.tutorial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.util2.TutorialStorage;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialRepository {

    private static TutorialRepository instance;

    private List<Tutorial> tutorials;

    private int newCount = 0;

    private Context context;

    private TutorialRepository(Context context) {
        this.context = context;
    }

    /**
     * On first launch the fetched list is stored as already seen and newCount is not touched.
     * Otherwise the method counts online ids missing from the saved list, ignoring case. For
     * example, saved [a, b] and online [A, b, c] give 1.
     */
    private void updateNewCount(List<Tutorial> onlineTutorials) {
        if (TutorialStorage.isFirstLaunch(context)){
            TutorialStorage.saveTutorials(context, onlineTutorials);
            TutorialStorage.markFirstLaunchDone(context);
            return;
        }

        final List<Tutorial> savedTutorials = TutorialStorage.loadTutorials(context);

        int count = 0;

        if (savedTutorials != null) {
            // Compare online list and stored list
            // to count the number of new tutorials available
            for (Tutorial onlineTutorial : onlineTutorials) {
                boolean isAlreadySaved = false;
                for (int i = 0; i < savedTutorials.size() && !isAlreadySaved; i++) {
                    isAlreadySaved = savedTutorials.get(i).getId().equalsIgnoreCase(onlineTutorial.getId());
                }
                if (!isAlreadySaved) {
                    count++;
                }
            }
        } else {
            // With no saved list, every online tutorial counts as new.
            count = onlineTutorials.size();
        }

        newCount = count;
    }

    private List<Tutorial> copyList(List<Tutorial> onlineTutorials) {
        return new ArrayList<>(onlineTutorials);
    }

    /**
     * Stores the application context rather than the caller's, because the single instance
     * outlives any one screen.
     */
    public static TutorialRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TutorialRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The next getInstance call builds a fresh repository, which drops the cached list and the
     * count.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Writes to storage only when something was new and a list is loaded, then always clears the
     * count.
     */
    public void markSeen() {
        if (newCount != 0 && tutorials != null) {
            TutorialStorage.saveTutorials(context, tutorials);
        }
        newCount = 0;
    }

    public int getNewCount() {
        return newCount;
    }

    public void loadTutorials(final TutorialCallback callback) {
        if (tutorials != null) {
            callback.onSuccess(tutorials);
        } else {
            // Every call made before the first fetch completes starts its own request, and each
            // success replaces the cache.
            new TutorialClient(RestAdapter.LogLevel.BASIC).getService().getTutorials(
                    new Callback<TutorialsResponse>() {
                        @Override
                        public void success(TutorialsResponse tutorialsResponse, Response response) {
                            // The cache and count are updated even when the callback was
                            // cancelled, so a later call still finds them.
                            tutorials = copyList(tutorialsResponse.getTutorials());
                            updateNewCount(tutorials);
                            if (!callback.isCancelled()) {
                                callback.onSuccess(tutorials);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!callback.isCancelled()) {
                                callback.onFailure(error);
                            }
                        }
                    }
            );
        }
    }

    public static abstract class TutorialCallback {

        private boolean cancelled = false;

        abstract public void onSuccess(List<Tutorial> tutorialList);

        abstract public void onFailure(RetrofitError error);

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
