/*
 * Launches the mix screen for a saved mix and, when it is opened in mode 1, shows a short snackbar
 * once the screen is created. startActivityForMode checks its arguments and puts the mix's data id
 * and the mode into the intent extras. startActivityForEditing3 is the public entry point for mode
 * 1.
 */
package com.renvoza.edjingscratch.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.activities.library.share.MixActivity;
import com.google.android.material.snackbar.Snackbar;

public class MixActivityImpl extends MixActivity {

    protected static void startActivityForMode(Activity activity, RenvozaMix renvozaMix, int openFor) {
        if (activity == null) {
            throw new IllegalArgumentException("activity can't be null");
        }
        if (renvozaMix == null) {
            throw new IllegalArgumentException("renvozaMix can't be null");
        }

        // Only modes 1 to 4 are accepted. Any other value throws before an intent is built, so no
        // activity is started.
        if (openFor != 1 && openFor != 2
                && openFor != 4 && openFor != 3) {
            throw new IllegalArgumentException("use startActivityForEditing() or startActivityForSharingFile() or startActivityForSharingLink()");
        }

        Intent intent = new Intent(activity, MixActivityImpl.class);
        // The mix is passed by its data id under a string key, not as the object itself.
        intent.putExtra("MixActivity.KEY_RENVOZA_MIX_ID", renvozaMix.getDataId());
        intent.putExtra("MixActivity.KEY_OPEN_FOR", openFor);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivityForEditing3(Activity activity, RenvozaMix renvozaMix) {
        startActivityForMode(activity, renvozaMix, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openFor is inherited and is only checked after super.onCreate has run.
        if (openFor == 1) {
            // The snackbar is posted 400 ms later on the main thread's Handler rather than shown
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(appsListView, R.string.content_ended_record_notif, Snackbar.LENGTH_SHORT).show();
                }
            }, 400);
        }
    }
}
