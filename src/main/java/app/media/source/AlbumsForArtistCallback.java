/*
 * Passes each page of an artist's albums to the listeners: whether the request succeeded or
 * failed, every listener of the source receives a read-only copy of the shared collection through
 * onAlbumForArtistLoaded.
 */
package app.media.source;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.network.model.NetworkAlbum;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;

class AlbumsForArtistCallback extends RemoteMediaSource.CollectionCallback<Album, NetworkAlbum>
{

    final RemoteMediaSource source;

    AlbumsForArtistCallback(RemoteMediaSource source, MediaResults<Album> collection)
    {
        source.super(collection);
        this.source = source;
    }

    @Override
    public void notifyListeners()
    {
        // The copy is taken under the collection's lock, so it never shows a page only partly
        // merged.
        MediaResults<Album> payload = RemoteMediaSource.snapshot(collection, source.getId());
        for (MediaSourceListener listener : source.listeners)
        {
            listener.onAlbumForArtistLoaded(payload);
        }
    }
}
