package app.seldenor.manager;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth.Preconditions;
import app.mixer.FaderRole;
import bluetooth.device.listener.BleDevice;
import bluetooth.device.listener.DeviceEventListener;
import bluetooth.device.listener.DeviceStateListener;
import bluetooth.device.listener.DistanceListener;
import bluetooth.device.listener.RssiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Representation of a connected device running the seldenor's firmware. </p>
 */
public class SeldeNor implements DeviceEventListener, DeviceStateListener, DistanceListener, RssiListener {

    /**
     * Bound to the main looper, so the delayed start runnables always run on the UI thread.
     */
    private final Handler handler;
    private FaderRole job;
    private final BleDevice device;
    private final List<LevelListener> levelListeners;
    private final List<CrossFaderListener> crossFaderListeners;
    private final List<StateListener> stateListeners;
    private final List<ModeListener> modeListeners;
    private boolean connected;
    private boolean pendingPlay;
    private boolean pendingStop;
    // 1 = playing, 0 = stopped, 2 = request in progress, 3 = initial mode
    private int mode;
    private boolean startDelayed = false;

    public SeldeNor(BleDevice device, FaderRole job) {
        Preconditions.checkNotNull(device);
        Preconditions.checkNotNull(job);

        handler = new Handler(Looper.getMainLooper());
        this.job = job;
        this.device = device;
        stateListeners = new ArrayList<>();
        modeListeners = new ArrayList<>();
        crossFaderListeners = new ArrayList<>();
        levelListeners = new ArrayList<>();
        // Mode 3 is the initial mode, so isPlaying and isStopped both report false until the
        // device reports a connection.
        mode = 3;
        device.setDistanceListener(this);
        device.setEventListener(this);
        device.setStateListener(this);
        device.setRssiListener(this);
    }

    private void notifyActiveChanged(boolean connected) {
        synchronized (stateListeners) {
            this.connected = connected;
            for (StateListener stateListener : stateListeners) {
                stateListener.onActiveChanged(this, this.connected);
            }
        }
    }

    private void notifyStatusChanged(int status) {
        synchronized (stateListeners) {
            for (StateListener stateListener : stateListeners) {
                stateListener.onStatusChanged(this, status);
            }
        }
    }

    /**
     * Callers hold the modeListeners lock, except the delayed start runnable, which calls this
     * from the main looper without it.
     */
    private void setMode(int mode) {
        this.mode = mode;
        for (ModeListener modeListener : modeListeners) {
            modeListener.onModeChanged(this, this.mode);
        }
    }

    /**
     * Does nothing when the mode is unchanged, so repeated device callbacks raise no duplicate
     * mode events.
     */
    private void requestMode(int newMode) {
        synchronized (modeListeners) {
            if (mode != newMode) {
                // A play request deferred while stopped is replayed once the device reaches mode
                // 1, which moves it on to mode 2 and disconnects.
                if (newMode == 1 && pendingPlay) {
                    setMode(newMode);
                    pendingPlay = false;
                    requestPlay();
                } else if (newMode == 3 && pendingStop) {
                    setMode(newMode);
                    pendingStop = false;
                    requestStop();
                } else if (newMode == 1) {
                    scheduleStartAfterDelay();
                } else {
                    setMode(newMode);
                }
            }
        }
    }

    private void notifyCrossFaderChanged(float distance) {
        synchronized (crossFaderListeners) {
            for (CrossFaderListener crossFaderListener : crossFaderListeners) {
                crossFaderListener.onCrossFaderChanged(this, distance);
            }
        }
    }

    private void notifyLevelChanged(int level) {
        synchronized (levelListeners) {
            for (LevelListener quaLitySignalListener : levelListeners) {
                quaLitySignalListener.onLevelChanged(this, level);
            }
        }
    }

    /**
     * Only arms the start when the fader is already playing and no delayed start has run since the
     * last disconnect or error.
     */
    private void scheduleStartCheck() {
        synchronized (device) {
            if (isPlaying() && !startDelayed) {
                // Each call posts its own runnable; two calls within one second start the device
                // twice.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDelayed = true;
                        device.setStarted(true);
                    }
                }, 1000L);
            }
        }
    }

    /**
     * The first entry into mode 1 after a connection waits 1000 ms before the device is started
     * and mode 1 is announced; later entries are immediate.
     */
    private void scheduleStartAfterDelay() {
        synchronized (device) {
            if (!startDelayed) {
                // The check and the post are made under the device lock, but startDelayed is
                // written later on the main thread, outside that lock.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDelayed = true;
                        device.setStarted(true);
                        setMode(1);
                    }
                }, 1000L);
            } else {
                setMode(1);
            }
        }
    }

    // PUBLIC ACCESSORS
    /*-------------------------------------------------*/

    /**
     * Returns true if the seldenor is connected and playing, so can answer a call from the audio engine.
     *
     * @return true if the seldenor is playing, false otherwise.
     */
    public boolean isPlaying() {
        return mode == 1;
    }

    /**
     * Return true if the seldenor is stopped, cannot answer a call from the audio engine.
     *
     * @return true if the seldenor is stop, false otherwise.
     */
    public boolean isStopped() {
        return mode == 0;
    }

    /**
     * <p> Returns true if the BLE Device is ready to connect </p>
     */
    public boolean isDeviceReady() {
        return device.isConnectable();
    }

    /**
     * <p> Removes a registered {@link StateListener}. </p>
     */
    public boolean removeStateListener(StateListener stateListener) {
        synchronized (stateListeners) {
            return stateListeners.remove(stateListener);
        }
    }

    /**
     * <p> Removes a registered {@link LevelListener}. </p>
     */
    public boolean removeLevelListener(LevelListener quaLitySignalListener) {
        synchronized (levelListeners) {
            return levelListeners.remove(quaLitySignalListener);
        }
    }

    /**
     * <p> Removes a registered {@link ModeListener}. </p>
     */
    public boolean removeModeListener(ModeListener modeListener) {
        synchronized (modeListeners) {
            return modeListeners.remove(modeListener);
        }
    }

    /**
     * <p> Removes a registered {@link CrossFaderListener}. </p>
     */
    public boolean removeCrossFaderListener(CrossFaderListener crossFaderListener) {
        synchronized (crossFaderListeners) {
            return crossFaderListeners.remove(crossFaderListener);
        }
    }

    /**
     * <p> Enable this device if needed </p>
     */
    public void setEnabled(boolean isEnabled) {
        device.setEnabled(isEnabled);
    }


    // Package@ ACCESSORS
    /*-------------------------------------------------*/

    /**
     * Setter on the Faderole
     */
    void setJob(FaderRole job) {
        Preconditions.checkNotNull(job);
        this.job = job;
    }

    /**
     * Release resources.
     */
    void release() {
        device.resetTimer();
    }

    /**
     * The result of isInRange is discarded.
     */
    public void setDeckValue(int deck, int value) {
        device.isInRange(deck, value);
    }

    // DeviceRSSIListener
    /*-------------------------------------------------*/

    @Override
    public void onRssiChanged(BleDevice device, int rssi) {
        notifyLevelChanged(rssi);
    }


    // DeviceEventListener
    /*-------------------------------------------------*/

    @Override
    public void onConnected(BleDevice device) {
        requestMode(0);
    }

    @Override
    public void onDisconnected(BleDevice device) {
        handler.removeCallbacksAndMessages(null);
        requestMode(3);
        // Reset after leaving the mode, so the next onServicesDiscovered waits the full start
        // delay again.
        startDelayed = false;
    }

    // DistanceListener
    /*-------------------------------------------------*/

    @Override
    public void onDistanceChanged(BleDevice device, float distance) {
        notifyCrossFaderChanged(distance);
    }


    // DeviceStateListener
    /*-------------------------------------------------*/

    @Override
    public void onServicesDiscovered(BleDevice device) {
        requestMode(1);
    }

    @Override
    public void onError(BleDevice device) {
        handler.removeCallbacksAndMessages(null);
        requestMode(3);
        // An error is treated like a disconnection: back to the initial mode, with the start delay
        // re-armed.
        startDelayed = false;
    }

    @Override
    public void onStateChanged(BleDevice device, boolean isEnable) {
        notifyActiveChanged(isEnable);
    }

    /**
     * Status values are forwarded only while the fader is inactive, and only 20 and 10; all others
     * are dropped.
     */
    @Override
    public void onLevelChanged(BleDevice device, int state) {
        if (!connected) {
            if (state == 20 || state == 10) {
                notifyStatusChanged(state);
            }
        }
    }


    // ACCESSORS
    /*-------------------------------------------------*/

    /**
     * <p> Add a listener on state changes. </p>
     */
    public boolean addStateListener(StateListener quaLitySignalListener) {
        synchronized (stateListeners) {
            // Null and duplicate listeners are refused, so each listener is called at most once
            // per event.
            if (quaLitySignalListener == null || stateListeners.contains(quaLitySignalListener)) {
                return false;
            } else {
                return this.stateListeners.add(quaLitySignalListener);
            }
        }
    }

    /**
     * Add a listener on device level changes.
     *
     * @param quaLitySignalListener listener on level changes.
     * @return true if the listener was added, false otherwise.
     */
    public boolean addLevelListener(LevelListener quaLitySignalListener) {
        synchronized (levelListeners) {
            if (quaLitySignalListener == null || levelListeners.contains(quaLitySignalListener)) {
                return false;
            } else {
                return levelListeners.add(quaLitySignalListener);
            }
        }
    }

    /**
     * Add a listener on device mode changes.
     *
     * @param modeListener listener on device's mode changes.
     * @return true if the listener was added, false otherwise.
     */
    public boolean addModeListener(ModeListener modeListener) {
        synchronized (modeListeners) {
            if (modeListener == null || modeListeners.contains(modeListener)) {
                return false;
            } else {
                return modeListeners.add(modeListener);
            }
        }
    }

    /**
     * Add a listener on device cross fader changes.
     *
     * @param crossFaderListener listener on cross fader changes.
     * @return true if the listener was added, false otherwise.
     */
    public boolean addCrossFaderListener(CrossFaderListener crossFaderListener) {
        synchronized (crossFaderListeners) {
            if (crossFaderListener == null || crossFaderListeners.contains(crossFaderListener)) {
                return false;
            } else {
                // Adding the first crossfader listener to a fader that is already playing arms the
                // delayed start.
                scheduleStartCheck();
                return crossFaderListeners.add(crossFaderListener);
            }
        }
    }

    /**
     * Disconnect the seldenor from bluetooth.
     */
    void disconnect() {
        // Only calls markSeen on the device; no disconnect happens here.
        device.markSeen();
    }

    /**
     * Requests the connection of the device. The request is deferred while another request is in progress.
     */
    void requestStop() {
        // Never thrown in practice, because the constructor and setJob reject a null job.
        if (job == null) {
            throw new IllegalStateException("No job set for the seldenor before calling this method.");
        }
        // Modes 0 and 1 are already connected; mode 2 defers the request; mode 3 starts a
        // connection.
        if (mode == 0 || mode == 1) {
            pendingStop = false;
        } else if (mode == 2) {
            pendingStop = true;
        } else {
            pendingStop = false;
            device.connect();
        }
    }

    /**
     * Requests the disconnection of a playing device. The request is deferred if the seldenor is stopped.
     */
    void requestPlay() {
        // Only acts in mode 1; in mode 0 the request waits for mode 1, and in modes 2 and 3 it is
        // ignored.
        if (mode == 1) {
            pendingPlay = false;
            requestMode(2);
            device.disconnect();
        } else if (mode == 0) {
            pendingPlay = true;
        }

    }


    // GETTERS
    /*-------------------------------------------------*/

    public int getDeviceIndex() {
        // Returns the RSSI, not an index.
        return device.getRssi();
    }

    /**
     * Return the job associated with this seldenor.
     *
     * @return the faderole defining this seldenor.
     */
    public FaderRole getJob() {
        return job;
    }

    /**
     * Return the device associated with this seldenor.
     *
     * @return the device.
     */
    public BleDevice getDevice() {
        return device;
    }

    /**
     * Return the seldenor's name.
     *
     * @return the seldenor's name.
     */
    public String getName() {
        return device.getName();
    }

    /**
     * Return the seldenor's id.
     *
     * @return the seldenor's id.
     */
    public String getId() {
        return device.getAddress();
    }

    /**
     * Return true if the device is available, false otherwise.
     *
     * @return true if available, otherwise false.
     */
    boolean isAvailable() {
        return device.isPaired();
    }


    // LISTENERS
    /*-------------------------------------------------*/

    /**
     * Interface declaration for a listener on seldenor's modes changes.
     */
    public interface ModeListener {
        void onModeChanged(SeldeNor seldeNor, int mode);
    }

    /**
     * Interface declaration for a listener on seldenor's distance changes.
     */
    public interface CrossFaderListener {
        void onCrossFaderChanged(SeldeNor seldeNor, float distance);
    }

    /**
     * Interface declaration for a listener on seldenor's state changes (disabled, enabled...).
     */
    public interface StateListener {
        void onActiveChanged(SeldeNor seldeNor, boolean isEnabled);

        void onStatusChanged(SeldeNor seldeNor, int state);
    }

    /**
     * Interface declaration for a listener on seldenor's rssi changes.
     */
    public interface LevelListener {
        void onLevelChanged(SeldeNor seldeNor, int quality);
    }

}
