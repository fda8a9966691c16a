package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbDevice;

import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Default timecode server.
 * This server runs the native timecoder for a connected USB device.
 */

public class TimecodeServerImpl implements TimecodeServer
{
    /*               DEFAULT CONFIGURATION PARAMETERS            */
    private static final int DEFAULT_FRAMES_PER_BUFFER = SSLifeCycleManager.getNativeFramesPerBuffer();
    /**
     * A shared mutable builder: settings made through it stay until reset() is called.
     */
    public static final Builder BUILDER = new Builder();
    private static final int DEFAULT_TARGET_DECK = 0;

    /* Timecode vinyl settings */
    public static final int TIMECODE_VINYL_TYPE_UNSET = 0;
    /**
     * These values run in sequence from UNSET, so inserting one shifts every later value passed to
     * native code.
     */
    public static final int TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A = TIMECODE_VINYL_TYPE_UNSET + 1;
    public static final int TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_B = TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A + 1;
    public static final int TIMECODE_VINYL_TYPE_SERATO_CD1 = TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_B + 1;
    public static final int TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_A = TIMECODE_VINYL_TYPE_SERATO_CD1 + 1;
    public static final int TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_B = TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_A + 1;
    public static final int TIMECODE_VINYL_TYPE_REAL_VINYL = TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_B + 1;

    /**
     * Native timecoder server.
     */
    private NativeTimecoderImpl mNativeTimecoder;

    /* Timecode server properties */
    private boolean isInitialized = false;
    private final UsbDevice mUsbDevice;
    private final int mTimecodeVinylType;
    private final int mTargetDeck;
    private final int mFramesPerBuffer;

    @Override
    public int getTargetDeck()
    {
        return mTargetDeck;
    }

    @Override
    public int getTimecodeVinylType()
    {
        return mTimecodeVinylType;
    }

    @Override
    public boolean isInitialized()
    {
        return isInitialized;
    }

    public boolean start()
    {
        // Starts the server without checking isInitialized.
        return mNativeTimecoder.startServer();
    }

    public boolean stop()
    {
        return mNativeTimecoder.stopServer();
    }

    @Override
    public void terminate()
    {
        mNativeTimecoder.terminate();
    }

    private TimecodeServerImpl(UsbDevice usbDevice, int timecodeVinylType
            , int targetDeck, int framesPerBuffer)
    {
        mUsbDevice = usbDevice;
        mTimecodeVinylType = timecodeVinylType;
        mTargetDeck = targetDeck;
        mFramesPerBuffer = framesPerBuffer;

        mNativeTimecoder = new NativeTimecoderImpl();
        // The native timecoder is initialised in the constructor; a failure is seen only through
        // isInitialized(), not an exception.
        isInitialized = mNativeTimecoder.initialize(usbDevice, framesPerBuffer);
    }

    @Override
    public String getTimecodeVinylType(int timecodeVinylType)
    {
        return UsbDevicesUtils.formatTimecodeVinylType(timecodeVinylType);
    }

    public int getFramesPerBuffer()
    {
        return mFramesPerBuffer;
    }

    /**
     * Builder for an easier and more exposed timecode server creation.
     */
    public static class Builder
    {
        private int mFramesPerBuffer;
        private int mTargetDeck;

        public Builder()
        {
            mTargetDeck = DEFAULT_TARGET_DECK;
            mFramesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;
        }

        /**
         * Build a timecode server with the builder's attributes.
         * @param usbDevice the usb device to build the timecode server with.
         * @param timecodeVinylType the type of vinyl to respond for the timecode server.
         * @return the created timecode server.
         */
        public TimecodeServerImpl build(UsbDevice usbDevice, int timecodeVinylType)
        {
            if (usbDevice == null)
            {
                throw new NullPointerException("You can't build a server with a null device...");
            }

            return new TimecodeServerImpl(usbDevice, timecodeVinylType, mTargetDeck, mFramesPerBuffer);
        }

        /**
         * Set the amount of frames per buffer.
         * @param framesPerBuffer the amount of frames per buffer.
         * @return an instance of this builder.
         */
        public Builder framesPerBuffer(int framesPerBuffer)
        {
            // Zero is let through even though the message says the value must be positive.
            if (framesPerBuffer < 0)
            {
                throw new IllegalArgumentException("Frames per buffer must be positive...");
            }

            mFramesPerBuffer = framesPerBuffer;
            return this;
        }

        /**
         * Reset this builder to his default parameters.
         * Default parameters are set with values of your device, or for default values.
         * @return an instance of this builder.
         */
        public Builder reset()
        {
            mTargetDeck = DEFAULT_TARGET_DECK;
            mFramesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;

            return this;
        }

        /**
         * Set the target deck that will be handled from the timecoded server.
         * @param targetDeck the deck to target.
         * @return an instance of this builder.
         */
        public Builder targetDeck(int targetDeck)
        {
            // Only two decks are accepted: 0 or 1.
            if ((targetDeck < 0) || (targetDeck > 1))
            {
                throw new IllegalArgumentException("Target deck must be 0 or 1 !");
            }

            mTargetDeck = targetDeck;
            return this;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimecodeVinylType {}
}
