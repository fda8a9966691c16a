/*
 * Holds a track that Gson fills from JSON, with the artist taken from a nested user object. The
 * bpm and the readable duration live in transient fields, so the shared Gson instance neither
 * writes them in toJson nor reads them in fromJson. fromJson refreshes an existing object in place
 * rather than returning a new one.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.belberio.android.sdk.multisource.soundcloud.model.SoundcloudItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Represents model of a Soundcloud track.
 */
public class SoundcloudTrack extends SoundcloudItem
	implements Track {

    /** gson instance. */
    public static final Gson gson = new Gson();

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "urn")
    private String urn;

    @SerializedName(value = "user")
    private SoundcloudUser user;

    @SerializedName(value = "title")
    private String trackName;

    @SerializedName(value = "duration")
    private long duration;

    @SerializedName(value = "artwork_url")
    private String cover;

    @SerializedName(value = "media_href")
    private String mediaUrl;

    private transient String readableDuration;
    private transient float bpm;

    

    /**
     * @return user
     */
	private SoundcloudUser getUser() {
        return user;
    }

    @Override
    public void fromJson(String jsonTrack) {
        // Parses into a temporary instance and copies the seven serialized fields onto this one,
        // so a bpm set through setBPM survives a reload.
        SoundcloudTrack newTrack = gson.fromJson(jsonTrack,SoundcloudTrack.class);
        this.id = newTrack.id;
        this.urn = newTrack.urn;
        this.user = newTrack.user;
        this.trackName = newTrack.trackName;
        this.duration = newTrack.duration;
        this.cover = newTrack.cover;
        this.mediaUrl = newTrack.mediaUrl;
    }


	@Override
	public float getBPM() {
		return bpm;
	}


	@Override
	public String getCover(int desiredWidth, int desiredHeight) {
        return cover;
	}

	@Override
	public String getDataId() {
        if (urn == null)
            return "soundcloud:tracks:" + id;
        else
            return urn;
	}

    /**
     * @return Track id
     */
    public String getId() {
        return this.id;
    }

	/**
	 * @return streaming url of the track.
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

	@Override
	public String getTrackAlbum() {
		return null;
	}

	@Override
	public String getTrackArtist() {
        // Returns null instead of failing when the response had no user object.
        if (user != null)
		    return user.getName();
        else
            return null;
	}

	@Override
	public long getTrackDuration() {
		return duration;
	}

	@Override
	public String getTrackName() {
		return trackName;
	}

	@Override
	public String getTrackReadableDuration() {
		// Computed once on the first call and then cached; the duration is cast to int before
		// formatting.
		if (readableDuration == null)
			readableDuration = Tracks.buildReadableDuration((int) duration);
		return readableDuration;
	}

	@Override
	public int getDataType() {
		return 400;
	}

    /**
     * @return Track urn
     */
    public String getUrn() {
        return this.urn;
    }

	@Override
	public void setBPM(float bpm) {
		this.bpm = bpm;
	}

	@Override
	public String toJson() {
		return gson.toJson(this);
	}
}
