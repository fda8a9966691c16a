/*
 * Holds one lazily created instance that routes scanning calls to the injected connect manager.
 * Every binding, listing, listener and pitch call goes to the manager taken from the injected
 * provider. The instance must be reached through getInstance, which injects both fields before it
 * publishes the instance; on an instance made with new, the fields stay null and every method
 * fails.
 */
package app.seldenor.ui;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.seldenor.injection.AppComponentHolder;
import app.seldenor.listener.SeldeNorEventListener;
import app.seldenor.listener.SeldeNorJobListener;
import app.seldenor.manager.SeldeNor;
import app.seldenor.manager.SeldeNorConnectManager;
import app.seldenor.manager.SeldeNorManager;
import bluetooth.device.listener.BleDevice;

import java.util.List;

import javax.inject.Provider;

/**
 * Single entry point of the mixfader library for the app, not an Activity: the scanner side is the
 * SeldeNorConnectManager, the binding side the SeldeNorManager. Both are injected on first use; the
 * manager is built only when first asked for, since it needs the sound system's decks.
 */
public class SeldenorMainActivity {

    private static SeldenorMainActivity instance;

    public SeldeNorConnectManager connectManager;

    public Provider<SeldeNorManager> managerProvider;

    public static SeldenorMainActivity getInstance() {
        // The check, the construction and the injection all run under the class lock. Concurrent
        // first callers therefore get one instance, and instance is assigned only after both
        // fields are filled.
        synchronized (SeldenorMainActivity.class) {
            if (instance == null) {
                SeldenorMainActivity created = new SeldenorMainActivity();
                AppComponentHolder.getInstance().getComponent().injectMainActivity(created);
                instance = created;
            }
            return instance;
        }
    }

    /**
     * Calls the provider's get on every use instead of caching the result; whether that gives one
     * shared manager depends on the provider's binding.
     */
    public static SeldeNorManager getSeldenorManager() {
        return getInstance().managerProvider.get();
    }

    public boolean isInitialized() {
        return connectManager.isInitialized();
    }

    /**
     * Returns 0 when the scanner can be used, otherwise the error code of
     * {@link SeldeNorConnectManager#initialize(Context)}.
     */
    public int initialize(Context context) {
        return connectManager.initialize(context);
    }

    public void startScan() {
        connectManager.startScan();
    }

    /**
     * Stops the scan and returns a copy of the mixfaders found.
     */
    public List<BleDevice> stopScan() {
        // Goes through fetchMixFaders, which is what ends the scan here; nothing else in this
        // class stops it.
        return connectManager.fetchMixFaders();
    }

    /**
     * Binds the mixfaders found: -1 none, -2 one bound to the default job, 0 several.
     */
    public int analyzeList(List<BleDevice> devices) {
        // The result codes come straight from connectMixFaders.
        return getSeldenorManager().connectMixFaders(devices);
    }

    public List<SeldeNor> getMixFaders() {
        return getSeldenorManager().getMixFaders();
    }

    public List<SeldeNor> getConnectedMixfaders() {
        return getSeldenorManager().getMixFaders();
    }

    public int getConnectedSeldenorCount() {
        return getSeldenorManager().getSeldeNorCount();
    }

    /**
     * The mixfaders' connection state, numbered as {@link BluetoothProfile}'s: STATE_CONNECTED when
     * at least one is bound, else STATE_DISCONNECTED (0).
     */
    public int getConnectionState() {
        // For example, a count of 2 gives STATE_CONNECTED and a count of 0 gives
        // STATE_DISCONNECTED.
        return getSeldenorManager().getSeldeNorCount() > 0 ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public void disconnectAll() {
        getSeldenorManager().removeAllMixFaders();
    }

    public void setPitchInterval(float pitchInterval) {
        getSeldenorManager().setPitchRange(pitchInterval);
    }

    public boolean addJobListener(SeldeNorJobListener listener) {
        return getSeldenorManager().addJobListener(listener);
    }

    public boolean removeJobListener(SeldeNorJobListener listener) {
        return getSeldenorManager().removeJobListener(listener);
    }

    public boolean addEventListener(SeldeNorEventListener listener) {
        return getSeldenorManager().addEventListener(listener);
    }

    public boolean removeEventListener(SeldeNorEventListener listener) {
        return getSeldenorManager().removeEventListener(listener);
    }

    /**
     * Stops a running scan and unbinds every mixfader.
     */
    public void release() {
        // The scan is only touched when the connect manager is initialized. The binding manager is
        // asked for in any case, so release makes the provider supply a manager even if none was
        // used before.
        if (connectManager.isInitialized()) {
            connectManager.fetchMixFaders();
        }
        getSeldenorManager().removeAllMixFaders();
    }
}
