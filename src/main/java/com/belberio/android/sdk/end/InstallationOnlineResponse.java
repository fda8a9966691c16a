package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

final class InstallationOnlineResponse {

    @SerializedName("id")
    private String mId;

    /**
     * Stays false if the response has no send_events key.
     */
    @SerializedName("send_events")
    private boolean mSendEvents = false;

    public String getId() {
        return mId;
    }

    public boolean isSendEvents() {
        return mSendEvents;
    }
}
