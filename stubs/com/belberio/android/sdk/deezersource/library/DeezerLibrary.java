/*
 * Stands for the Deezer catalogue of the multisource SDK's Deezer source: charts per
 * genre (tracks, albums, artists, playlists, radios), the genre list and the tracks of a radio.
 * Deezer can't be reached here and this version registers no Deezer source, so only the members
 * the screens call are declared, and every request fails with the tree's error code 42.
 */
package com.belberio.android.sdk.deezersource.library;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import com.belberio.android.sdk.multisource.datamodels.Track;

import app.mix.model.impl.MusicSource;

public abstract class DeezerLibrary extends MusicSource {

    /**
     * The tree's code for a request that failed.
     */
    public static final int ERROR_CODE = 42;

    public DeezerLibrary(int id) {
        super(id);
    }

    public MediaResults<Track> getTopTracks(String genreId, int offset) {
        return failedPage(offset);
    }

    public MediaResults<Album> getTopAlbums(String genreId, int offset) {
        return failedPage(offset);
    }

    public MediaResults<Artist> getTopArtists(String genreId, int offset) {
        return failedPage(offset);
    }

    public MediaResults<Playlist> getTopPlaylists(String genreId, int offset) {
        return failedPage(offset);
    }

    public MediaResults<Radio> getTopRadios(String genreId, int offset) {
        return failedPage(offset);
    }

    public MediaResults<Genre> getGenres(int offset) {
        return failedPage(offset);
    }

    public MediaResults<Track> getRadioTracks(String radioId, int offset) {
        return failedPage(offset);
    }

    /**
     * An empty page starting at offset, marked failed: the Deezer API can't be reached.
     */
    protected static <T> MediaResults<T> failedPage(int offset) {
        MediaResults<T> results = new MediaResults<>();
        results.setOffset(offset);
        results.setTotalCount(ERROR_CODE);
        return results;
    }
}
