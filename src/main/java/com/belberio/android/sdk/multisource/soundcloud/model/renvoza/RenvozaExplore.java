/*
 * Gson target for the explore service's answer, carrying the Soundcloud API base url and the list
 * of explore categories; either getter returns null when its key is missing.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.renvoza;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the explore service: the base url of the Soundcloud API to use.
 */
public class RenvozaExplore {

    @SerializedName("base_url")
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The explore categories, in the order the explore pages rank them.
     */
    @SerializedName("categories")
    private List<SoundcloudExploreCategory> categories;

    public List<SoundcloudExploreCategory> getCategories() {
        return categories;
    }
}
