package com.belberio.android.sdk.multisource.edjingmix.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Streaming;
import retrofit.mime.TypedFile;

/**
 * Service to get/send files assiociated to mixes.
 */
public interface FileService {

    /**
     * Get file from renvoza server by 'id'.
     * @param id the file id on renvoza server
     * @param cb the callback
     */
    @GET("/{id}")
    @Streaming
    void downloadFile(@Path("id") String id, Callback<Response> cb);

    /**
     * Send mix file
     * @param id the file id on renvoza server
     * @param file the file to send
     * @param responseCallback callback
     */
    @Multipart
    @POST("/{id}")
    void uploadFile(@Path("id") String id, @Part("file") TypedFile file, Callback<Response> responseCallback);
}
