package com.belberio.android.sdk.multisource.soundcloud.rest.v1;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudExploreCollection;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Soundcloud explore retrofit client which performs a query on Soundcloud explore server.
 */
public interface SoundcloudExploreService {

	/**
	 *
	 * @param offset : track number from which to start the request
	 * @param nbItems : number of items to return.
	 * Asynchronous query which will turn the Soundcloud response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudExploreCollection < com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack >}
	 * Request to the Soundcloud explore server for the given category id.
	 */
	@GET( "/{id}")
	void getTracksForCategorie(@Path("id") String id,@Query("offset") int offset, @Query("limit") int nbItems, Callback<SoundcloudExploreCollection<SoundcloudTrack>> callback );

}
