/*
 * Holds a playlist that Gson fills from the id, urn, title, artwork_url and track_count JSON
 * fields, and exposes them through the Playlist getters.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.soundcloud.model.SoundcloudItem;
import com.google.gson.annotations.SerializedName;

/**
 * Represents model of a Soundcloud Playlist.
 */
public class SoundcloudPlaylist extends SoundcloudItem implements Playlist {

    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "urn")
    private String urn;
    @SerializedName(value = "title")
    private String playlistName;
    @SerializedName(value = "artwork_url")
    private String picture;
    @SerializedName(value = "track_count")
    private int trackCount;


    @Override
    public String getCover(int desiredWidth, int desiredHeight) {
        return picture;
    }

    @Override
    public int getDataType() {
        return 401;
    }

    @Override
    public String getDataId() {
        // Prefers the urn from the response; without one it builds an id from the numeric id, e.g.
        // id 42 gives "soundcloud:playlists:42", and a missing id gives "soundcloud:playlists:0"
        // because the long defaults to 0.
        if (urn == null)
            return "soundcloud:playlists:" + id;
        else
            return urn;
    }

    @Override
    public String getPlaylistName() {
        return playlistName;
    }

    @Override
    public int getPlaylistNbTrack() {
        return trackCount;
    }
}
