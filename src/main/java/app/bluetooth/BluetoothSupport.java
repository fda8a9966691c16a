package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Bluetooth supported checks
 *
 */
public final class BluetoothSupport {

    /**
     * Checks if bluetooth is enabled
     *
     * @return true, if bluetooth is enabled
     */
    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Checks if bluetooth low energy is supported by the device
     *
     * @param context context used to query the system features, must not be null
     * @return true if the bluetooth low energy is supported, false otherwise
     */
    public static boolean isBluetoothLeSupported(Context context) {
        // Every check below is a prerequisite for LE: the API level that introduced BLE, classic
        // Bluetooth, an adapter, and the LE feature. The && chain stops at the first failure.
        Preconditions.checkNotNull(context);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
                && BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

}
