/*
 * Walks the user through getting Bluetooth LE ready to use. checkState tests three conditions in
 * order: LE support, adapter enabled, and location on. The first one that fails shows a dialog,
 * and when all pass the listener gets true. The dialog buttons either re-run checkState, start a
 * system activity (request code 234 to enable the adapter, 345 for location settings), or report
 * false. The host activity must forward onActivityResult and call startListening/stopListening as
 * a pair. The receiver re-runs checkState once a direct enable() call turns the adapter on, which
 * it tracks with pendingEnable.
 */
package app.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import app.seldenor.ui.StringResourceIds;

/**
 * Manages the process of enabling the Bluetooth adapter. This will show a dialog asking the user if
 * it wants to enable the adapter, if it has not been enabled.
 *
 */
public class BluetoothEnabler {

    /**
     * Gets false when the user refuses or cancels, when LE is unsupported, or when the system
     * enable request is declined. It gets true only when checkState finds all three conditions
     * met, so it can be called once for each completed check.
     */
    public interface EnableListener {
        void onResult(boolean success);
    }

    private final Activity activity;
    /**
     * May be null; every notification is then skipped, though the dialogs still appear.
     */
    private EnableListener listener;
    /**
     * Set when adapter.enable() has started turning the adapter on. The STATE_ON broadcast then
     * re-runs checkState once and clears it; falling back to the system request also clears it.
     */
    private boolean pendingEnable;

    public BluetoothEnabler(Activity activity) {
        Preconditions.checkNotNull(activity);
        this.activity = activity;
    }

    /**
     * Performs a check of bluetooth state. Will show any error or request if necessary to enable
     * the adapter.
     */
    public void checkState() {
        // Only the first failing condition shows a dialog; the later conditions are checked again
        // when the user acts and checkState runs once more.
        if (!BluetoothSupport.isBluetoothLeSupported(activity)) {
            showUnsupportedDialog();
        } else if (!BluetoothSupport.isBluetoothEnabled()) {
            showEnableDialog();
        } else if (isLocationOff()) {
            showLocationDialog();
        } else {
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    /**
     * Processes the response, if it was a request to enable the adapter.
     *
     * @param requestCode should contain the request code we sent to {@link Activity#startActivityForResult(Intent,
     *                    int)}
     * @param resultCode  should be the result of the request
     * @param data        optional return data, not used here
     * @see Activity#onActivityResult(int, int, Intent) Should be called from the host activity's
     *         onActivityResult method
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 234 and 345 match the request codes started in showEnableDialog and showLocationDialog.
        // After an accepted enable request, checkState still goes on to verify location. For 345
        // the resultCode is not read; checkState re-reads the real location state.
        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                checkState();
            } else if (listener != null) {
                listener.onResult(false);
            }
        } else if (requestCode == 345) {
            checkState();
        }
    }

    /**
     * Starts a {@link BroadcastReceiver} in the host activity to listen for adapter state changes.
     */
    public void startListening() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Must be balanced by stopListening. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        activity.registerReceiver(stateReceiver, filter);
    }

    /**
     * Stops the broadcast receiver.
     */
    public void stopListening() {
        activity.unregisterReceiver(stateReceiver);
    }

    /**
     * Sets an instance of {@link EnableListener} that will be informed if the adapter is enabled or
     * not.
     *
     * @param listener receiver of the result
     */
    public void setListener(EnableListener listener) {
        this.listener = listener;
    }

    private void showEnableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The app's own label, taken from its application info, fills in the message text.
        String appLabel = activity.getString(activity.getApplicationContext().getApplicationInfo().labelRes);
        builder.setMessage(activity.getString(StringResourceIds.dialog_bluetooth_text, appLabel));
        // Together with setCanceledOnTouchOutside(false), this keeps the back key and outside taps
        // from dismissing the dialog, so only a button can close it and the listener always hears
        // an outcome.
        builder.setCancelable(false);
        builder.setPositiveButton(StringResourceIds.dialog_bluetooth_button_enable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // State is read again at click time because it may have changed while the dialog
                // was open; if the adapter is already on, checkState moves on to the location
                // check.
                if (!BluetoothSupport.isBluetoothEnabled()) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        // true only means enabling has begun. The adapter turns on later and
                        // stateReceiver picks this up, provided startListening was called.
                        boolean success = adapter.enable();
                        if (success) {
                            pendingEnable = true;
                        } else {
                            // When direct enabling is refused, the system request activity is used
                            // instead, and its answer arrives through onActivityResult with code
                            // 234.
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            activity.startActivityForResult(enableBtIntent, 234);
                            pendingEnable = false;
                        }
                    } else {
                        showUnsupportedDialog();
                    }
                } else {
                    checkState();
                }
            }
        });
        builder.setNegativeButton(StringResourceIds.dialog_bluetooth_button_refused, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResourceIds.dialog_location_text);
        builder.setCancelable(false);
        builder.setPositiveButton(StringResourceIds.dialog_location_button_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Location is re-checked at click time; if it was switched on meanwhile, the
                // settings screen is skipped.
                if (isLocationOff()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivityForResult(intent, 345);
                } else {
                    checkState();
                }
            }
        });
        builder.setNegativeButton(StringResourceIds.dialog_location_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResourceIds.error_no_device_support_bluetooth_le);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private boolean isLocationOff() {
        // Below Android M, location is treated as on, so the check always passes. From M on,
        // location counts as off only when both the network and GPS providers are disabled; either
        // one being enabled is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STATE_ON with pendingEnable set has any effect. Other states, and a missing
            // extra (which defaults to ERROR), are ignored.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (pendingEnable) {
                            pendingEnable = false;
                            checkState();
                        }
                        break;
                }
            }
        }
    };

}
