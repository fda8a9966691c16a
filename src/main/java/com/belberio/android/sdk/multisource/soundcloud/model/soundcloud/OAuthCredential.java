/*
 * Gson target for the token endpoint's answer, exposing the access and refresh tokens as read; a
 * missing key leaves its getter returning null.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens answered by /oauth2/token.
 */
public class OAuthCredential {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
