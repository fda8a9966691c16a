package com.renvoza.core.fragments.commons;

import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.belberio.android.sdk.multisource.datamodels.Artist;

/**
 * Listener for search mode; it ignores results from any search other than the current one.
 */
class ArtistListFragment$2 extends MediaSourceListener {
    ArtistListFragment fragment;

    @Override
    public void onArtistsSearched(MediaSource.MediaResults<Artist> artistResults) {
        // A null previous page URL throws here; a null search parameter simply never matches.
        if (artistResults.getPreviousPageUrl().equals(this.fragment.searchParameter)) {
            this.fragment.showArtists(artistResults);
        }
    }
}
