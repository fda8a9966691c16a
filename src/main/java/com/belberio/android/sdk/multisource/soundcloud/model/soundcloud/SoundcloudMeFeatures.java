/*
 * Gson target pairing the connected user's urn with a nested features object; either getter
 * returns null when its key is missing from the answer.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /me/features: the urn of the connected user and the features of the account.
 */
public class SoundcloudMeFeatures {

    @SerializedName("me_urn")
    private String meUrn;

    @SerializedName("features")
    private SoundcloudFeatures features;

    public String getMeUrn() {
        return meUrn;
    }

    public SoundcloudFeatures getFeatures() {
        return features;
    }
}
