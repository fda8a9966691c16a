/*
 * Stands for the listener of the nearby sharing settings dialog of another version of the app (see
 * NearbyManager): told with the dialog's request code whether its settings were validated.
 */
package com.renvoza.core.nearby;

public interface NearbyDialogListener {

    void onNearbySettingsCanceled(int requestCode);

    void onNearbySettingsValidated(int requestCode);
}
