package com.belberio.android.sdk.multisource.soundcloud.rest.v1;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudMeFeatures;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudPlaylist;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrackMedia;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudUser;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudActivitiesModel;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudUsers;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Soundcloud Wrapper retrofit client which performs a query on Mwm Soundcloud wrapper.
 */
public interface MwmWrapperSoundcloudService {

	/**
	 * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudUsers}
	 * Request to Soundcloud wrapper server Mwm, by calling /me/followers.
	 */
	@GET( "/me/followers" )
	void getFollowersForMe( @Query("client_id") String clientId,  @Query("cursor") String cursor ,@Query("limit") int nbItems,  Callback<SoundcloudUsers> callback );

	/**
	 * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudUser}
	 * Request to Soundcloud wrapper server Mwm, by calling /me  for the authenticated User on the server.
	 */
	@GET("/me")
	void getMe(@Query("client_id") String clientId, Callback<SoundcloudUser> callback);

	/**
     * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudMeFeatures}
     * Request to Soundcloud wrapper server Mwm, by calling /me/features
     */
	@GET( "/me/features" )
	void getMeFeatures(@Query( "client_id" ) String clientId, Callback<SoundcloudMeFeatures> callback);
	
    /**
     * @param userUrn : Soundcloud user URN
     * @param nextLink : complete "next" link to get next collection.
     * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudUsers}
     * Request to Soundcloud wrapper server Mwm, by calling /users/:userUrn/followings with a next token.
     */
    @GET( "/users/{user_urn}/followings")
    void getFollowingsForUser(@Path("user_urn")String userUrn,@Query("client_id") String clientId,@Query("next") String nextLink ,@Query("limit") int nbItems, Callback<SoundcloudUsers> callback );

    /**
	 * @param query : user set query for playlists
	 * Asynchronous query which will turn the Soundcloud response into a list of {@link SoundcloudPlaylist}
	 * Request to Soundcloud wrapper server Mwm, by calling /playlists.
	 */
	@GET("/playlists")
	void getPlaylistsForSearch(@Query("client_id") String clientId, @Query("q") String query, @Query("offset") int nbItemsToSkip, @Query("limit") int nbItems, Callback<List<SoundcloudPlaylist>> callback);

	/**
     * @param userUrn : Soundcloud user URN
     * @param nbItemsToSkip : number of playlists to skip.
     * @param nbItems : number of playlists to return.
     * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection < com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudPlaylist >}
     * Request to Soundcloud wrapper server Mwm, by calling /users/:userUrn/playlists.
     */
    @GET( "/users/{user_urn}/playlists")
    void getPlaylistsForUser(@Path("user_urn")String userUrn, @Query("client_id") String clientId, @Query("offset") int nbItemsToSkip, @Query("limit") int nbItems, Callback<SoundcloudCollection<SoundcloudPlaylist>> callback );


	/**
	 * @param playlistUrn : Soundcloud playlist URN
	 * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudPlaylist}
	 * Request to Soundcloud wrapper server Mwm, by calling /playlists/:playlistUrn.
	 */
	@GET( "/playlists/{playlist_urn}")
	void getPlaylistForId(@Path("playlist_urn") String playlistUrn, Callback<SoundcloudPlaylist> callback);

	/**
	 * @param playlistUrn : Soundcloud playlist URN
	 * Asynchronous query which will turn the Soundcloud response into a list of {@link SoundcloudTrack}
	 * Request to Soundcloud wrapper server Mwm, by calling /playlists/:playlistUrn/tracks.
	 */
	@GET( "/playlists/{playlist_urn}/tracks")
	void getTracksForPlaylist(@Path("playlist_urn")String playlistUrn, @Query("client_id") String clientId, @Query("offset") int nbItemsToSkip, @Query("limit") int nbItems, Callback<List<SoundcloudTrack>> callback );

	/**
	 * @param userUrn : Soundcloud user URN
	 * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection<SoundcloudTrack>}
	 * Request to Soundcloud wrapper server Mwm, by calling /users/:userUrn/likes/tracks.
	 */
	@GET("/users/{user_urn}/likes/tracks")
	void getFavoritedTracksForUser(@Path("user_urn")String userUrn, @Query("client_id") String clientId, @Query("offset") int nbItemsToSkip, @Query("limit") int nbItems, Callback<SoundcloudCollection<SoundcloudTrack>> callback );

	/**
	 * @param query : user set query for tracks
	 * @param nbItemsToSkip : number of track to skip
	 * @param nbItems : number of track to return
	 * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection<SoundcloudTrack>}
	 * Request to Soundcloud wrapper server Mwm, by calling /tracks.
	 */
	@GET( "/tracks")
	void getTracksForSearch(@Query("client_id") String clientId, @Query("q") String query,@Query("offset") int nbItemsToSkip, @Query("limit") int nbItems,  Callback<SoundcloudCollection<SoundcloudTrack>> callback);

	/**
	 * @param userUrn : Soundcloud user URN
	 * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection<SoundcloudTrack>}
	 * Request to Soundcloud wrapper server Mwm, by calling /users/:userUrn/tracks/uploads.
	 */
	@GET("/users/{user_urn}/tracks/uploads")
	void getUploadedTracksForUser(@Path("user_urn")String userUrn, @Query("client_id") String clientId ,@Query("offset") int nbItemsToSkip, @Query("limit") int nbItems, Callback<SoundcloudCollection<SoundcloudTrack>> callback );

	/**
	 * @param trackUrn : Soundcloud track URN
	 * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudTrack}
	 * Request to Soundcloud wrapper server Mwm, by calling /tracks/:trackUrn.
	 */
	@GET( "/tracks/{track_urn}")
	void getTrackForId(@Path("track_urn")String trackUrn, @Query("client_id") String clientId, Callback<SoundcloudTrack> callback);


	/**
	 *
	 * @param pageSize : size of the collection.
	 * @param cursor : cursor of the collection to get the right part of the filled collection. To get the whole collection you must refer by cursor
	 * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudActivitiesModel}
	 * Request to Soundcloud wrapper server Mwm, by calling /me/activities.
	 */
	@GET("/me/activities")
	void getActivityTracksForMe(@Query("client_id") String clientId, @Query("limit") int pageSize, @Query("cursor") String cursor, Callback<SoundcloudActivitiesModel> callback);

    /**
     * @param trackUrn urn of the Soundcloud Track
     * @param deviceId anonymous device identifier
     * Asynchronous query which will turn the Soundcloud response into a {@link SoundcloudTrackMedia}
     * Request to Soundcloud wrapper server Mwm, by calling /tracks/:trackUrn/play.
     */
    @GET( "/tracks/{track_urn}/play")
    void getTrackMediaForId(@Path("track_urn")String trackUrn, @Query("client_id") String clientId, @Query("anonymous_id") String deviceId, Callback<SoundcloudTrackMedia> callback);

}
