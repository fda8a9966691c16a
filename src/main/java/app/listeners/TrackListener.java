package app.listeners;

import com.belberio.android.sdk.multisource.datamodels.Track;

public interface TrackListener {

    /**
     * Called when a track has been removed.
     *
     * @param track
     * The removed track.
     */

    public abstract void onTrackRemoved(Track track);

    /**
     * Called when a track has been added.
     *
     * @param track
     * The added track.
     */

    public abstract void onTrackAdded(Track track);
}
