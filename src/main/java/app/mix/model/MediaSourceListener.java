/*
 * Gives every media source callback an empty default body, so a listener overrides only the
 * results it needs and ignores the rest. Each callback receives a MediaSource.MediaResults holding
 * the items of one entity type, together with the offset, total count and page URLs. Listeners are
 * attached with MediaSource.register, which skips null and duplicates. It stores them in a
 * CopyOnWriteArrayList, so iterating over the list is not disturbed by concurrent register or
 * unregister calls.
 */
package app.mix.model;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import com.belberio.android.sdk.multisource.datamodels.Track;

public class MediaSourceListener {
    ///////////////////////////////////////////////////////////////////////////
    // Request callback
    ///////////////////////////////////////////////////////////////////////////
    public void onTracksLoadedFromPlaylist(MediaSource.MediaResults<Track> results) {}
    public void onTracksForAlbumLoaded(MediaSource.MediaResults<Track> results) {}
    public void onTracksForArtistLoaded(MediaSource.MediaResults<Track> results) {}
    public void onTrackLoaded(MediaSource.MediaResults<Track> result) {
    }

    public void onTracksLoaded(MediaSource.MediaResults<Track> results) {
    }

    public void onAlbumsFromTrackLoaded(MediaSource.MediaResults<Album> results) {

    }

    public void onArtistsSearched(MediaSource.MediaResults<Artist> results) {

    }

    public void onAlbumsSearched(MediaSource.MediaResults<Album> results) {

    }

    public void onArtistForIdLoaded(MediaSource.MediaResults<Artist> results) {
    }

    public void onTracksRetrieved(MediaSource.MediaResults<Track> results){

    }

    public void onTrackRetrieved(MediaSource.MediaResults<Track> results){

    }

    public void onAlbumForIdLoaded(MediaSource.MediaResults<Album> results) {
    }

    public void onPlaylistForIdLoaded(MediaSource.MediaResults<Playlist> results){

    }

    public void onPlaylistsRetrieved(MediaSource.MediaResults<Playlist> items) {
    }

    /**
     * onTracksSearched and onTrackSearched below are separate callbacks; a listener must override
     * the one the source invokes.
     */
    public void onTracksSearched(MediaSource.MediaResults<Track> results) {
    }

    public void onAllArtistsLoaded(MediaSource.MediaResults<Artist> results) {

    }

    public void onAlbumForArtistLoaded(MediaSource.MediaResults<Album> results){

    }

    public void onPlaylistsLoaded(MediaSource.MediaResults<Playlist> results){

    }

    public void onPlaylistsSearched(MediaSource.MediaResults<Playlist> results) {

    }

    /**
     * onAllPlaylistsLoaded, onPlaylistsLoaded and onPlaylistsRetrieved all carry playlist results
     * and are likewise distinct.
     */
    public void onAllPlaylistsLoaded(MediaSource.MediaResults<Playlist> results) {

    }

    public void onTrackSearched(MediaSource.MediaResults<Track> results) {

    }

    public void onAllTracksLoaded(MediaSource.MediaResults<Track> results) {
    }

    public void onAllAlbumsLoaded(MediaSource.MediaResults<Album> results){

    }

    // Results of the streaming sources' catalogue and user pages (charts, genres, radios,
    // recommendations, history).
    public void onAlbumsLoaded(MediaSource.MediaResults<Album> results) {
    }

    public void onArtistsLoaded(MediaSource.MediaResults<Artist> results) {
    }

    public void onGenresLoaded(MediaSource.MediaResults<Genre> results) {
    }

    public void onTrendingGenresLoaded(MediaSource.MediaResults<Genre> results) {
    }

    /**
     * Radio results come only through the three callbacks in this group, unlike the other entity
     * types.
     */
    public void onRadiosLoaded(MediaSource.MediaResults<Radio> results) {
    }

    public void onRadiosForMeResult(MediaSource.MediaResults<Radio> results) {
    }

    public void onRecommendedRadiosResult(MediaSource.MediaResults<Radio> results) {
    }

    public void onRecommendedPlaylistsResult(MediaSource.MediaResults<Playlist> results) {
    }

    public void onRecommendedTracksResult(MediaSource.MediaResults<Track> results) {
    }

    public void onHistoryTracksResult(MediaSource.MediaResults<Track> results) {
    }
}
