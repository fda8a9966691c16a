package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

/**
 * JNI native timecode server manager implementation.
 */

public class NativeTimecoderImpl implements NativeTimecoder
{
    @Override
    public boolean initialize(UsbDevice timecoderDevice, int framesPerBuffer)
    {
        // timecoderDevice must not be null; only its vendor and product ids reach the native side.
        return initialize_timecoder(timecoderDevice.getVendorId(), timecoderDevice.getProductId(),
                                   framesPerBuffer);
    }

    @Override
    public boolean startServer()
    {
        return start_timecode_server();
    }

    @Override
    public boolean stopServer()
    {
        return stop_timecode_server();
    }

    @Override
    public void terminate()
    {
        terminate_timecoder();
    }

    /*                      NATIVE METHODS                        */

    /**
     * Initialize the timecoder with his device information
     * @param vendorId the vendor id of the device.
     * @param productId the product id of the device.
     * @param framesPerBuffer the frames per buffer optimized for this device audio card.
     * @return true if the server has been configured properly, false otherwise.
     */
    private native boolean initialize_timecoder(int vendorId, int productId, int framesPerBuffer);

    private native boolean start_timecode_server();

    private native boolean stop_timecode_server();

    private native void terminate_timecoder();
}
