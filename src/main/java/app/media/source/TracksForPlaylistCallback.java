/*
 * Reports each page of a playlist's tracks: whether the request succeeded or failed, every
 * listener of the source receives a read-only copy of the collection through
 * onTracksLoadedFromPlaylist.
 */
package app.media.source;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;

class TracksForPlaylistCallback extends RemoteMediaSource.CollectionCallback<Track, NetworkTrack>
{

    final RemoteMediaSource source;

    TracksForPlaylistCallback(RemoteMediaSource source, MediaResults<Track> collection)
    {
        // Binds the inner base class to this source, whose session its success and error handling
        // use.
        source.super(collection);
        this.source = source;
    }

    @Override
    public void notifyListeners()
    {
        MediaResults<Track> payload = RemoteMediaSource.snapshot(collection, source.getId());
        for (MediaSourceListener listener : source.listeners)
        {
            listener.onTracksLoadedFromPlaylist(payload);
        }

    }
}
