/*
 * Holds a user that Gson fills from id, urn, username and avatar_url; getName also supplies the
 * artist name of the track model.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.belberio.android.sdk.multisource.datamodels.User;
import com.belberio.android.sdk.multisource.soundcloud.model.SoundcloudItem;
import com.google.gson.annotations.SerializedName;

/**
 * Represents model of a Soundcloud User.
 */
public class SoundcloudUser extends SoundcloudItem implements User {

    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "urn")
    private String urn;
    @SerializedName(value = "username")
    private String username;
    @SerializedName(value = "avatar_url")
    private String picture;

    @Override
    public String getCover(int desiredWidth, int desiredHeight) {
        // The size arguments are ignored, and the avatar URL is returned as received.
        return picture;
    }

    @Override
    public int getDataType() {
        return 410;
    }

    @Override
    public String getDataId() {
        // Uses the urn when present, else builds one from the numeric id, e.g. id 7 gives
        // "soundcloud:users:7".
        if (urn == null)
            return "soundcloud:users:" + id;
        else
            return urn;
    }

    @Override
    public String getName() {
        return username;
    }
}
