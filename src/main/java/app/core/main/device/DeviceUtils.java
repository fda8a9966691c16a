/*
 * Decides from the core count and the maximum heap whether the device is low end; nothing is
 * cached, so each call reads the runtime again.
 */
package app.core.main.device;

/**
 * What the device can afford to draw.
 */
public class DeviceUtils {

    private static final long LOW_END_MAX_HEAP = 64L * 1024 * 1024;

    /**
     * A device with at most two cores or a heap of at most 64 MB, where large bitmaps such as the
     * store banner are left out.
     */
    public static boolean isLowEndDevice() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors() <= 2 || runtime.maxMemory() <= LOW_END_MAX_HEAP;
    }
}
