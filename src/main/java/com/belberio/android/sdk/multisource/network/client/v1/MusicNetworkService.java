/*
 * Retrofit 1 interface for the music network's v1 REST API, covering tracks, albums, artists,
 * playlists, search and the current user. Each call is asynchronous: Retrofit builds the URL from
 * the path and query annotations. It then delivers the parsed result, mostly a paged
 * NetworkCollectionJson, to the callback, whose failures ErrorHandlingCallback maps to typed
 * exceptions. Offset and limit are boxed Integers, so a caller can pass null, and Retrofit leaves
 * that parameter out of the query string.
 */
package com.belberio.android.sdk.multisource.network.client.v1;

import com.belberio.android.sdk.multisource.network.model.NetworkAlbum;
import com.belberio.android.sdk.multisource.network.model.NetworkArtist;
import com.belberio.android.sdk.multisource.network.model.NetworkCollectionJson;
import com.belberio.android.sdk.multisource.network.model.NetworkPlaylist;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;
import com.belberio.android.sdk.multisource.network.model.NetworkUser;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Streaming;

public interface MusicNetworkService
{
    // --> TRACK
    @GET("/musicnetwork/v1/track/tracks")
    void getTracks(@Query("offset") Integer offset, @Query("limit") Integer limit,
                   ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    /**
     * Overload that adds an ids query parameter and targets the base track path instead of
     * /tracks. The ids string is sent exactly as given.
     */
    @GET("/musicnetwork/v1/track/")
    void getTracks(@Query("ids") String trackIds, @Query("offset") Integer offset, @Query("limit") Integer limit,
                   ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    @GET("/musicnetwork/v1/track/{id}/stream")
    @Streaming
    void downloadTrack(@Path("id") String trackId, Callback<Response> cb);

    /**
     * The search term goes in the q parameter. Results come back in the same paged track
     * collection as the listing calls.
     */
    @GET("/musicnetwork/v1/search/track")
    void getTracksForSearch(@Query("q") String query, @Query("offset") Integer offset, @Query("limit") Integer limit,
                            ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    /**
     * Relation lookups take a Long id in the path, unlike the ids string of the overloads, and
     * page with offset and limit.
     */
    @GET("/musicnetwork/v1/track/{id}/albums")
    void getAlbumsForTrack(@Path("id") Long trackId, @Query("offset") Integer offset,
                           @Query("limit") Integer limit,
                           ErrorHandlingCallback<NetworkCollectionJson<NetworkAlbum>> cb);

    // <-- ALBUM
    @GET("/musicnetwork/v1/album/albums")
    void getAlbums(@Query("offset") Integer offset, @Query("limit") Integer limit,
                   ErrorHandlingCallback<NetworkCollectionJson<NetworkAlbum>> cb);

    /**
     * Album counterpart of the ids overload for tracks, sharing its base-path form.
     */
    @GET("/musicnetwork/v1/album/")
    void getAlbums(@Query("ids") String albumIds, @Query("offset") Integer offset, @Query("limit") Integer limit,
                   ErrorHandlingCallback<NetworkCollectionJson<NetworkAlbum>> cb);

    /**
     * An album's contents arrive as NetworkTrack pages keyed by the album's Long id.
     */
    @GET("/musicnetwork/v1/album/{id}/tracks")
    void getTracksForAlbum(@Path("id") Long albumId, @Query("offset") Integer offset, @Query("limit") Integer limit,
                           ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    @GET("/musicnetwork/v1/search/album")
    void getAlbumsForSearch(@Query("q") String query, @Query("offset") Integer offset, @Query("limit") Integer limit,
                            ErrorHandlingCallback<NetworkCollectionJson<NetworkAlbum>> cb);

    /**
     * Lists the albums of one artist, paged with offset and limit like the other relation calls.
     */
    @GET("/musicnetwork/v1/artist/{id}/albums")
    void getAlbumsForArtist(@Path("id") Long artistId, @Query("offset") Integer offset, @Query("limit") Integer limit,
                            ErrorHandlingCallback<NetworkCollectionJson<NetworkAlbum>> cb);

    // <-- ARTIST
    @GET("/musicnetwork/v1/artist/artists")
    void getArtists(@Query("offset") Integer offset, @Query("limit") Integer limit,
                    ErrorHandlingCallback<NetworkCollectionJson<NetworkArtist>> cb);

    /**
     * Artists can be fetched by an ids string here or listed through /artist/artists.
     */
    @GET("/musicnetwork/v1/artist/")
    void getArtists(@Query("ids") String artistIds, @Query("offset") Integer offset, @Query("limit") Integer limit,
                    ErrorHandlingCallback<NetworkCollectionJson<NetworkArtist>> cb);

    /**
     * An artist's tracks use the same paged NetworkTrack collection as the album and playlist
     * relations.
     */
    @GET("/musicnetwork/v1/artist/{id}/tracks")
    void getTracksForArtist(@Path("id") Long artistId, @Query("offset") Integer offset, @Query("limit") Integer limit,
                            ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    @GET("/musicnetwork/v1/search/artist")
    void getArtistsForSearch(@Query("q") String query, @Query("offset") Integer offset,
                             @Query("limit") Integer limit,
                             ErrorHandlingCallback<NetworkCollectionJson<NetworkArtist>> cb);

    // <-- PLAYLIST
    @GET("/musicnetwork/v1/playlist/playlists")
    void getPlaylists(@Query("offset") Integer offset, @Query("limit") Integer limit,
                      ErrorHandlingCallback<NetworkCollectionJson<NetworkPlaylist>> cb);

    /**
     * Playlist counterpart of the ids overloads; the ids string is passed through unchanged.
     */
    @GET("/musicnetwork/v1/playlist/")
    void getPlaylists(@Query("ids") String playlistIds,
                      @Query("offset") Integer offset,
                      @Query("limit") Integer limit,
                      ErrorHandlingCallback<NetworkCollectionJson<NetworkPlaylist>> cb);

    @GET("/musicnetwork/v1/playlist/{id}/tracks")
    void getTracksForPlaylist(@Path("id") Long playlistId, @Query("offset") Integer offset,
                              @Query("limit") Integer limit,
                              ErrorHandlingCallback<NetworkCollectionJson<NetworkTrack>> cb);

    /**
     * Playlist search follows the q, offset and limit pattern of the other search endpoints.
     */
    @GET("/musicnetwork/v1/search/playlist")
    void getPlaylistsForSearch(@Query("q") String query, @Query("offset") Integer offset,
                               @Query("limit") Integer limit,
                               ErrorHandlingCallback<NetworkCollectionJson<NetworkPlaylist>> cb);

    // <-- USER
    @GET("/musicnetwork/v1/user/")
    void getUser(ErrorHandlingCallback<NetworkUser> cb);
}
