package com.renvoza.edjingscratch.activities;

import android.content.Context;
import android.content.Intent;

import app.bluetooth.Preconditions;

import com.belberio.android.seldenor.library.settings.SeldenorSettingsActivity;

/**
 * Seldenor settings screen launched with a detection flag.
 */
public class ScratchSeldenorSettingsActivity extends SeldenorSettingsActivity {

    /**
     * startDetection is passed as the new-seldenor-connected extra. A null context fails the
     * precondition check.
     */
    public static void launch(Context context, boolean startDetection) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, ScratchSeldenorSettingsActivity.class);
        intent.putExtra("ScratchSeldenorSettingsActivity.EXTRA_NEW_SELDENOR_CONNECTED", startDetection);
        context.startActivity(intent);
    }
}
