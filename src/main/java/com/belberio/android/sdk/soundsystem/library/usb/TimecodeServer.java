package com.belberio.android.sdk.soundsystem.library.usb;

/**
 * Timecode server that run during the lib session.
 * Timecode server is used for get timecoding on your decks.
 * Each timecode server describe his usb device and his timecode vinyl type.
 */

public interface TimecodeServer
{
    /**
     * Deck index, 0 or 1 when set through TimecodeServerImpl.Builder.
     */
    int getTargetDeck();

    /**
     * One of the TimecodeServerImpl.TIMECODE_VINYL_TYPE_* values.
     */
    int getTimecodeVinylType();

    String getTimecodeVinylType(int timecodeVinylType);

    /**
     * Method that returns true if the server has been initialized properly, false otherwise.
     * Ideally, this method should return always true ...
     * @return true if the server has been initialized properly, false otherwise.
     */
    boolean isInitialized();

    /**
     * Start the server.
     * @return true if the server is running, false otherwise.
     */
    boolean start();

    /**
     * Stops the server.
     * @return true if successfully stopped, false otherwise.
     */
    boolean stop();

    /**
     * Releases the native resources of a stopped server that is discarded.
     */
    void terminate();
}
