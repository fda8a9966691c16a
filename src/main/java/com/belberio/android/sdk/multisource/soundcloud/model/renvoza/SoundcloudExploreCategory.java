/*
 * Holds one explore category that Gson fills from JSON "key" and "name" fields, exposing the key
 * as its data id and the name as its genre name.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.renvoza;

import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.belberio.android.sdk.multisource.soundcloud.model.SoundcloudItem;
import com.google.gson.annotations.SerializedName;

/**
 * Represents model of a Soundcloud Category Explore.
 */
public class SoundcloudExploreCategory extends SoundcloudItem implements Genre {

    @SerializedName("key")
    private String mId;
    @SerializedName("name")
    private String mName;

    @Override
    public String getDataId() {
        return mId;
    }

    @Override
    public String getGenreName() {
        return mName;
    }

    @Override
    public String getCover(int desiredWidth, int desiredHeight) {
        // No image is available here: every call returns null, whatever size is asked for.
        return null;
    }

    @Override
    public int getDataType() {
        return 402;
    }
}
