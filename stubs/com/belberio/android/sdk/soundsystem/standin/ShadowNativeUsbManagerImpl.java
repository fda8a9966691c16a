package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.usb.NativeUsbManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands for the native USB audio manager (libusb): it is ready once initialised and sets up any
 * device actually handed in (one with a vendor and a product id and an open file descriptor).
 * No device is plugged until a run plugs one through Android's UsbManager.
 */
@Implements(NativeUsbManagerImpl.class)
public class ShadowNativeUsbManagerImpl {
    static final Set<String> setupDevices = new HashSet<>();
    private boolean ready;
    private int debugLevel;

    @Resetter
    public static void reset() {
        setupDevices.clear();
    }

    @Implementation
    protected boolean init_usb_manager() {
        ready = true;
        return true;
    }

    @Implementation
    protected void kill_usb_manager() {
        ready = false;
        setupDevices.clear();
    }

    @Implementation
    protected void set_debug_level(int level) {
        debugLevel = level;
    }

    @Implementation
    protected boolean setup_device(int vendorId, int productId, int fd, int timecodeVinylType) {
        if (!ready || vendorId == 0 || productId == 0 || fd < 0) return false;
        setupDevices.add(vendorId + ":" + productId);
        return true;
    }
}
