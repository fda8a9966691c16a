package com.belberio.android.sdk.multisource.soundcloud.model.renvoza;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the explore service: the base url of the Soundcloud API to use.
 */
public class RenvozaExplore {

    @SerializedName("base_url")
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }
}
