package com.renvoza.core.fragments.commons;

import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;

import com.belberio.android.sdk.multisource.datamodels.Artist;

/**
 * Listener for browse mode; it forwards full-list loads to the fragment.
 */
class ArtistListFragment$1 extends MediaSourceListener {
    ArtistListFragment fragment;

    @Override
    public void onAllArtistsLoaded(MediaSource.MediaResults<Artist> artistResults) {
        this.fragment.showArtists(artistResults);
    }
}
