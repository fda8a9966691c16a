/*
 * Opens the library screen while guarding with the inherited isRunning flag, and supplies the
 * setup intent that goes back to LoadingActivity.
 */
package com.renvoza.edjingscratch.library;

import android.app.Activity;
import android.content.Intent;

import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.edjingscratch.activities.LoadingActivity;

public class ScratchLibraryActivity extends LibraryActivity {

    public static void startScratchLibrary(Activity activity) {
        // The flag is set before the launch, so later calls do nothing while it stays true.
        if (!isRunning) {
            isRunning = true;
            final Intent intent = new Intent(activity, ScratchLibraryActivity.class);
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected Intent getSetupIntent() {
        Intent intent = new Intent(this, LoadingActivity.class);
        // If a LoadingActivity is already in the task, the activities above it are finished
        // instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
