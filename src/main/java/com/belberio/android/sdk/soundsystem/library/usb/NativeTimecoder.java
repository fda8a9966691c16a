package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

/**
 * Native timecoder server manager.
 */

public interface NativeTimecoder
{
    /**
     * Initialize the timecoding server for the device on the library.
     * @param timecoderDevice the timecoder device to run on the server.
     * @param framesPerBuffer the frames per buffer for the associated audio server.
     * @return true if the server has been properly initialized, false otherwise.
     */
    boolean initialize(UsbDevice timecoderDevice, int framesPerBuffer);

    /**
     * Start the server.
     * @return true if the server is running, false otherwise.
     */
    boolean startServer();

    /**
     * Stop the server.
     * @return true if the server has been properly stopped, false otherwise.
     */
    boolean stopServer();

    /**
     * Should release all resources used by the server.
     * Usable only during his initialization phase.
     * To release properly the server _during_ his life, first call to stopServer method.
     */
    void terminate();
}
