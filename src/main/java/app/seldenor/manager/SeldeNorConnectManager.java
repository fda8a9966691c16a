package app.seldenor.manager;

import android.content.Context;
import android.util.Log;

import bluetooth.device.listener.BleDevice;
import bluetooth.scan.BleScanner;
import bluetooth.scan.ScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Helper class binded to MixFade Manager allowing it to finds devices with the SeldeNor service.
 */
public class SeldeNorConnectManager implements ScanListener {

    /**
     * Owned by this manager; its listener is set only in initialize.
     */
    private BleScanner scanner;

    private final List<BleDevice> mixFaders;

    private boolean initialized;

    /**
     * Listener to declare when a new seldenor was discovered or a seldenor was lost.
     */
    public interface SeldeNorDiscoveryListener {
        void onSeldeNorDiscovered(BleDevice device);

        void onSeldeNorLost(BleDevice device);
    }

    private final List<SeldeNorDiscoveryListener> listeners;

    public SeldeNorConnectManager() {
        mixFaders = new ArrayList<>();
        listeners = new ArrayList<>();
        scanner = new BleScanner();
    }


    private void notifySeldeNorLost(BleDevice seldeNor) {
        synchronized (listeners) {
            for (SeldeNorDiscoveryListener l : listeners) {
                l.onSeldeNorLost(seldeNor);
            }
        }
    }

    private void notifySeldeNorDiscovered(BleDevice seldeNor) {
        synchronized (listeners) {
            for (SeldeNorDiscoveryListener l : listeners) {
                l.onSeldeNorDiscovered(seldeNor);
            }
        }
    }

    @Override
    public void onDeviceFound(BleDevice bleDevice) {

        // Adds without a duplicate check; a device reported twice is listed twice.
        Log.d(SeldeNorConnectManager.class.getSimpleName(), "onNewSeldeNorDiscovered " + bleDevice.getName());
        synchronized (mixFaders) {
            mixFaders.add(bleDevice);
            // Listeners are notified while the mixFaders lock is held, so they must not block on
            // another thread that uses this list.
            notifySeldeNorDiscovered(bleDevice);
        }
    }

    @Override
    public void onDeviceUpdated(BleDevice bleDevice) {
        Log.d(SeldeNorConnectManager.class.getSimpleName(), "onSeldeNorUpdated " + bleDevice.getName());
    }

    @Override
    public void onScanStateChanged(boolean state, boolean tooMuchDeviceFound) {
        Log.d(SeldeNorConnectManager.class.getSimpleName(), "onSeldeNorScannerScanStateChanged = isScanning : " + state + " isFound : " + tooMuchDeviceFound);

    }

    @Override
    public void onDeviceLost(BleDevice bleDevice) {
        Log.d(SeldeNorConnectManager.class.getSimpleName(), "onSeldenorLost " + bleDevice.getName());
        synchronized (mixFaders) {
            // Removes only the first occurrence when a device was added more than once.
            mixFaders.remove(bleDevice);
            notifySeldeNorLost(bleDevice);
        }
    }

    /**
     * Add a listener to get notified for new mixfaders discovered or a seldenor lost.
     *
     * @param listener the listener to add.
     * @return true if the listener was added.
     */
    public boolean addListener(SeldeNorDiscoveryListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return false;
            }
            return listeners.add(listener);
        }
    }

    /**
     * Find and returns a seldenor by id if found, null otherwise.
     *
     * @param id the id of the seldenor to find.
     * @return the seldenor found, null otherwise.
     */
    public BleDevice findSeldeNorById(String id) {
        synchronized (mixFaders) {
            // Devices are matched on address; a null id never matches.
            for (BleDevice SeldeNor : mixFaders) {
                if (SeldeNor.getAddress().equals(id)) {
                    return SeldeNor;
                }
            }
        }
        return null;
    }

    /**
     * Returns the list of discovered mixfaders.
     *
     * @return the list of discovered mixfaders.
     */
    public List<BleDevice> getMixFaders() {
        // This is a copy taken under the lock, so callers may iterate it outside the lock.
        synchronized (mixFaders) {
            return new ArrayList<>(mixFaders);
        }
    }

    /**
     * Initialize the mixfaders manager. If this method returns 0 then it is initialized and it can be used.
     *
     * @param context the context to use for initialization.
     * @return error code. 0 if it's correctly initialized.
     */
    public int initialize(Context context) {
        scanner.setListener(this);
        int result = scanner.initialize(context);
        // Only a result of 0 marks the manager usable; any other code leaves startScan and
        // fetchMixFaders throwing.
        initialized = result == 0;
        return result;
    }

    /**
     * Returns true if the seldenor manager is initialized, false otherwise.
     *
     * @return true if initialized, false otherwise.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Method allowing to remove the listener added by {@link #addListener(SeldeNorDiscoveryListener)}.
     *
     * @param listener the listener to remove.
     * @return true if the listener was removed, false otherwise.
     */
    public boolean removeListener(SeldeNorDiscoveryListener listener) {
        synchronized (listeners) {
            return this.listeners.remove(listener);
        }
    }

    /**
     * Start the ble scanner.
     */
    public void startScan() {
        Log.e(SeldeNorConnectManager.class.getSimpleName(), "startScan : " + this.toString());
        if (!initialized) {
            throw new IllegalStateException("The SeldeNor Scanner isn't initialized.");
        }
        // Both the scanner's and this list are cleared, so every scan starts empty and devices
        // from an earlier scan are reported again.
        scanner.clearDevices();
        // Cleared without the mixFaders lock, while scan callbacks may add to the list.
        mixFaders.clear();

        scanner.startScan();
    }

    /**
     * Stop the scan and returns the list of found mixfaders.
     *
     * @return the list of found mixfaders. The list is a copy.
     */
    public List<BleDevice> fetchMixFaders() {
        if (!initialized) {
            throw new IllegalStateException("The SeldeNor Scanner isn't initialized.");
        }
        // The scan is stopped before the copy is taken, so the snapshot reflects devices found up
        // to this call.
        scanner.stopScan();
        final List<BleDevice> finalList = new ArrayList<>();
        synchronized (mixFaders) {
            finalList.addAll(mixFaders);
            return finalList;
        }
    }

}
