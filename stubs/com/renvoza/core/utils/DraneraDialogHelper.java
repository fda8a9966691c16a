/*
 * Stands for the automix ("dranera") unlock of the app: the offer dialog and the in-app purchase
 * that unlocks the feature. No store or billing service can be had here, so the purchase always
 * answers unpaid: unlockFeature shows the shop's offer page and never unlocks anything
 * (AppSettings.isDraneraAvailable stays in force).
 */
package com.renvoza.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.PopupNavigator;

import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

public final class DraneraDialogHelper {

    private static final String TAG_UNLOCK = "DraneraDialogHelper.Tag.Unlock.";

    private DraneraDialogHelper() {
    }

    /**
     * Offers to unlock the feature; the answer goes to callback with requestCode and extras.
     */
    public static void showDialog(Context context, FragmentManager fragmentManager, int requestCode,
                                  String feature, ConfirmationDialogFragment.ConfirmationCallback callback,
                                  Bundle extras) {
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithNeutral(requestCode,
                R.string.dranera_unlock_dialog_title, R.string.dranera_unlock_dialog_unlock,
                android.R.string.cancel, -1, context.getString(R.string.dranera_unlock_dialog_message), extras);
        dialog.setCallback(callback);
        dialog.show(fragmentManager, TAG_UNLOCK + feature);
    }

    /**
     * Unpaid: the purchase can't be made, so the shop's offer is shown and false (still locked) is
     * returned.
     */
    public static boolean unlockFeature(Activity activity, String feature) {
        PopupNavigator.openStorePage(activity, feature);
        return false;
    }
}
