package com.belberio.android.sdk.end;

import app.mix.source.Preconditions;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class InstallationOnlineRequest {

    @SerializedName("data")
    private final String mData;

    /**
     * The whole Installation is serialized to a JSON string and sent as a string value under
     * "data", not as a nested object.
     */
    InstallationOnlineRequest(final Installation installation, final Gson gson) {
        // Fails early on null; the gson argument is not checked.
        Preconditions.checkNotNull(installation);

        mData = gson.toJson(installation);
    }

}
