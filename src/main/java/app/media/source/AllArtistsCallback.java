/*
 * Delivers each page of the whole artist library: once the request succeeds or fails, every
 * listener of the source is handed a read-only copy of the collection through onAllArtistsLoaded.
 */
package app.media.source;

import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.network.model.NetworkArtist;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;

class AllArtistsCallback extends RemoteMediaSource.CollectionCallback<Artist, NetworkArtist>
{

    final RemoteMediaSource source;

    AllArtistsCallback(RemoteMediaSource source, MediaResults<Artist> collection)
    {
        source.super(collection);
        this.source = source;
    }

    @Override
    public void notifyListeners()
    {
        // The copy is taken under the collection's lock, so no listener sees a page only partly
        // merged.
        MediaResults<Artist> payload = RemoteMediaSource.snapshot(collection, source.getId());
        for (MediaSourceListener listener : source.listeners)
        {
            listener.onAllArtistsLoaded(payload);
        }

    }
}
