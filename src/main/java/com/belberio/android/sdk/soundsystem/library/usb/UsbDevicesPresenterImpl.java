/*
 * Process-wide presenter that owns one USB manager, forwards lifecycle and device calls to it, and
 * acts as that manager's listener. Manager callbacks for plug, unplug and setup results are passed
 * on to every registered view, in the order the views were added. Timecode and external audio
 * actions skip the manager and go to the first turntable controller of the SSInterface singleton.
 * onCreate must run before the manager reports itself initialized.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;

import java.util.ArrayList;
import java.util.List;

public class UsbDevicesPresenterImpl implements UsbDevicesPresenter, UsbDevicesManagerListener {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static UsbDevicesPresenter sInstance;

    private Context mAppContext;

    private UsbDevicesManagerImpl mUsbManager;
    private UsbDevicesViewInternal mUsbDevicesViewInternal;

    private List<UsbDevicesView> mUsbDevicesViewList;

    /**
     * Keeps only the application context, so holding this instance does not keep an activity
     * alive; the presenter registers itself as the manager's listener before any view can be
     * added.
     */
    private UsbDevicesPresenterImpl(Context context) {
        mAppContext = context.getApplicationContext();

        mUsbManager = new UsbDevicesManagerImpl(mAppContext);
        mUsbManager.setUsbDevicesManagerListener(this);

        mUsbDevicesViewList = new ArrayList<>();
    }

    /**
     * The context passed on the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static UsbDevicesPresenter getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new UsbDevicesPresenterImpl(context);
        }
        return sInstance;
    }

    @Override
    public void addUsbDevicesView(UsbDevicesView usbDevicesView) {
        // Adding the same view twice is a no-op, so each view gets one callback per event.
        if (!mUsbDevicesViewList.contains(usbDevicesView)) {
            mUsbDevicesViewList.add(usbDevicesView);
        }
    }

    @Override
    public void removeUsbDeviceView(UsbDevicesView usbDevicesView) {
        // Removing a view that was never added does nothing.
        if (mUsbDevicesViewList.contains(usbDevicesView)) {
            mUsbDevicesViewList.remove(usbDevicesView);
        }
    }

    public List<UsbDevicesView> getUsbDevicesViews() {
        return mUsbDevicesViewList;
    }

    @Override
    public void setUsbDevicesViewInternal(UsbDevicesViewInternal usbDevicesViewInternal) {
        mUsbDevicesViewInternal = usbDevicesViewInternal;
    }

    public UsbDevicesViewInternal getUsbDevicesViewInternal() {
        return mUsbDevicesViewInternal;
    }

    public UsbDevicesManager getUsbManager() {
        return mUsbManager;
    }

    /**
     * Starts the manager; isUsbManagerInitialized reflects its state afterwards.
     */
    @Override
    public void onCreate() {
        mUsbManager.initialize();
    }

    /**
     * Ends the manager, matching onCreate.
     */
    @Override
    public void onDestroy() {
        mUsbManager.terminate();
    }

    @Override
    public void onResume() {
        mUsbManager.onResume();
    }

    @Override
    public void onPause() {
        mUsbManager.onPause();
    }

    @Override
    public boolean isUsbManagerInitialized() {
        return getUsbManager().isInitialized();
    }

    @Override
    public void setupUsbDevice(UsbDevice usbDevice, int interfaceId) {
        getUsbManager().setupUsbDevice(usbDevice, interfaceId);
    }

    @Override
    public List<UsbDevice> getPluggedCompatibleDevices() {
        return getUsbManager().getPluggedCompatibleDevices();
    }

    /**
     * Returns the first compatible device in the manager's list order; an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    @Override
    public UsbDevice getCurrentPreferedDevice() {
        return getPluggedCompatibleDevices().get(0);
    }

    /**
     * The view count is read once before the loop, and each view is then called in list order.
     */
    @Override
    public void onUsbDeviceSetupSucceed(UsbDevice usbDevice) {
        final List<UsbDevicesView> usbDevicesViewList = getUsbDevicesViews();
        final int count = usbDevicesViewList.size();
        for (int i = 0; i < count; i++) {
            UsbDevicesView usbDevicesView = usbDevicesViewList.get(i);
            usbDevicesView.updateSetupStatus(usbDevice, true);
        }
    }

    @Override
    public void onUsbDeviceSetupFailed(UsbDevice usbDevice) {
        final List<UsbDevicesView> usbDevicesViewList = getUsbDevicesViews();
        final int count = usbDevicesViewList.size();
        for (int i = 0; i < count; i++) {
            UsbDevicesView usbDevicesView = usbDevicesViewList.get(i);
            usbDevicesView.updateSetupStatus(usbDevice, false);
        }
    }

    @Override
    public void onUsbDevicePlugged(UsbDevice usbDevice, boolean isSupported) {
        final List<UsbDevicesView> usbDevicesViewList = getUsbDevicesViews();
        final int count = usbDevicesViewList.size();
        for (int i = 0; i < count; i++) {
            UsbDevicesView usbDevicesView = usbDevicesViewList.get(i);
            usbDevicesView.updatePlugStatus(usbDevice, true, isSupported);
        }
    }

    @Override
    public void onUsbDeviceUnplugged(UsbDevice usbDevice) {
        final List<UsbDevicesView> usbDevicesViewList = getUsbDevicesViews();
        final int count = usbDevicesViewList.size();
        for (int i = 0; i < count; i++) {
            UsbDevicesView usbDevicesView = usbDevicesViewList.get(i);
            usbDevicesView.updatePlugStatus(usbDevice, false, false);
        }
    }

    @Override
    public boolean startTimecode() {
        // Each UI action reads the first turntable controller from SSInterface and casts it to
        // SSTurntableInterface, so there must be at least one controller, of that type.
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.setTimecodeActive(true);
        // Always reports true; whether the turntable actually started is not checked.
        return true;
    }

    @Override
    public boolean stopTimecode() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.setTimecodeActive(false);
        return true;
    }

    @Override
    public boolean isTimecodeActive() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        return randomTurntable.isTimecodeActive();
    }

    @Override
    public boolean enableTimecode(UsbDevice timecodeDevice, int deck, int input) {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        return randomTurntable.enableTimecodeForUsbDevice(deck, timecodeDevice, input);
    }

    @Override
    public boolean disableTimecode() {
        // Always reports true once disableTimecode returns.
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.disableTimecode();
        return true;
    }

    @Override
    public boolean startExternalAudio() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.setExternalAudioActive(true);
        return true;
    }

    @Override
    public boolean stopExternalAudio() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.setExternalAudioActive(false);
        return true;
    }

    /**
     * Reads the active flag straight from the first turntable, so it reflects changes made through
     * any path to that controller.
     */
    @Override
    public boolean isExternalAudioActive() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        return randomTurntable.isExternalAudioActive();
    }

    @Override
    public boolean enableExternalAudio(UsbDevice timecodeDevice, int deck, int input) {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        return randomTurntable.enableTimecodeForUsbDevice(deck, timecodeDevice, input);
    }

    @Override
    public boolean disableExternalAudio() {
        SSTurntableInterface randomTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        randomTurntable.disableTimecode();
        return true;
    }

}
