/*
 * Builds a Retrofit TutorialService over OkHttp. Its base URL comes from the system property
 * renvoza.tutorials.api.url and falls back to a built-in default. Each instance builds its own
 * adapter and HTTP client.
 */
package com.renvoza.edjingscratch.tutorial;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class TutorialClient {

    private TutorialService service;

    public TutorialClient(RestAdapter.LogLevel logLevel) {
        this.service = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.tutorials.api.url", "https://storage.example/app-assets/rcs/img/tutorials/"))
                .setClient(new OkClient(new OkHttpClient()))
                .build()
                .create(TutorialService.class);
    }

    public TutorialService getService() {
        return service;
    }
}
