/*
 * Gson target for the account features object; the one flag reads false when its key is absent,
 * the boolean default.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.google.gson.annotations.SerializedName;

/**
 * Features of the connected Soundcloud account.
 */
public class SoundcloudFeatures {

    /**
     * True when the account holds a SoundCloud Go subscription.
     */
    @SerializedName("soundcloud_go")
    private boolean soundcloudGoUser;

    public boolean isSoundcloudGoUser() {
        return soundcloudGoUser;
    }
}
