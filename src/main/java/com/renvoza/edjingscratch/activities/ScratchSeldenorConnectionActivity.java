/*
 * Adds a launcher that opens this connection screen for a result with connection mode 2, and sends
 * the screen's settings action to ScratchSeldenorSettingsActivity with detection on.
 */
package com.renvoza.edjingscratch.activities;

import android.app.Activity;
import android.content.Intent;

import com.belberio.android.seldenor.library.settings.SeldenorConnectionActivity;

public class ScratchSeldenorConnectionActivity extends SeldenorConnectionActivity {

    /**
     * The caller receives the outcome in onActivityResult under requestCode. LoadingActivity uses
     * this to check for a connected seldenor.
     */
    public static void launchForSelection(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ScratchSeldenorConnectionActivity.class);
        intent.putExtra("SeldenorConnectionActivity.key.EXTRA_CONNECTION_MODE", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void openSettings() {
        // Passes true as startDetection.
        ScratchSeldenorSettingsActivity.launch(this, true);
    }
}
