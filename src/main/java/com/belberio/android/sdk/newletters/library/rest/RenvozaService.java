/*
 * Declares a Retrofit endpoint that form-posts an email address, its source and medium, and Parse
 * app and device identifiers to /emails/, returning the raw response through an asynchronous
 * callback.
 */
package com.belberio.android.sdk.newletters.library.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RenvozaService {

    @FormUrlEncoded
    @POST("/emails/")
    void registerEmail(
            @Field("email") String email,
            @Field("source") String source,
            @Field("medium") String medium,
            @Field("parse_app_id") String parseAppId,
            @Field("parse_device_id") String parseDeviceId,
            Callback<Response> callback);
}
