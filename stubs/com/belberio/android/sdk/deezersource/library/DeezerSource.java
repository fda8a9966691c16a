/*
 * Stands for the multisource SDK's Deezer source: the Deezer catalogue plus the
 * signed-in user's pages (recommended tracks, playlists and radios, listening history, the user's
 * radios). Deezer's sign-in can't complete here, so the user is signed out and these pages fail
 * with the tree's error code 42. This version registers no Deezer source.
 */
package com.belberio.android.sdk.deezersource.library;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import com.belberio.android.sdk.multisource.datamodels.Track;

public abstract class DeezerSource extends DeezerLibrary {

    public DeezerSource(int id) {
        super(id);
    }

    public MediaResults<Track> getRecommendedTracks(int offset) {
        return failedPage(offset);
    }

    public MediaResults<Playlist> getRecommendedPlaylists(int offset) {
        return failedPage(offset);
    }

    public MediaResults<Radio> getRecommendedRadios(int offset) {
        return failedPage(offset);
    }

    public MediaResults<Track> getHistoryTracks(int offset) {
        return failedPage(offset);
    }

    public MediaResults<Radio> getRadiosForMe(int offset) {
        return failedPage(offset);
    }
}
