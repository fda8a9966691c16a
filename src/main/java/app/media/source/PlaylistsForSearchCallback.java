/*
 * Delivers each page of a playlist search: after the request succeeds or fails, every listener of
 * the source is given a read-only copy of the collection through onPlaylistsSearched.
 */
package app.media.source;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.network.model.NetworkPlaylist;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;

class PlaylistsForSearchCallback extends RemoteMediaSource.CollectionCallback<Playlist, NetworkPlaylist>
{
    final RemoteMediaSource source;

    PlaylistsForSearchCallback(RemoteMediaSource source, MediaResults<Playlist> collection)
    {
        source.super(collection);
        this.source = source;
    }

    @Override
    public void notifyListeners()
    {
        // The copy is taken under the collection's lock, so listeners never see a half-merged
        // page, and its items are stamped with the source id.
        MediaResults<Playlist> payload = RemoteMediaSource.snapshot(collection, source.getId());
        for (MediaSourceListener listener : source.listeners)
        {
            listener.onPlaylistsSearched(payload);
        }
    }
}
