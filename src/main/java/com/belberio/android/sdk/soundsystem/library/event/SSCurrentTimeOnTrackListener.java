package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Listener of the time elapsed on a deck's track, called by the spectrum and vinyl views while
 * they draw.
 */
public interface SSCurrentTimeOnTrackListener {

    /**
     * @param deckId the deck the time belongs to.
     * @param time   the current time as given by SSDeckController.getCurrentTime().
     */
    void onTimeChangedOnTrack(int deckId, int[] time);
}
