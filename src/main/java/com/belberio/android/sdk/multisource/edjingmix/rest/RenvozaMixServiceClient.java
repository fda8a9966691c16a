/*
 * Builds the Retrofit clients for the mix server: one ApiService on a fixed base URL and three
 * FileService instances, each on its own DynamicEndpoint whose URL can change at run time.
 * Retrofit asks the Endpoint for its URL when a request is built, so an openFileService call sets
 * the base URL that its service's later requests use. Three endpoints let transfers to three
 * different base URLs run at once; two transfers through the same one share whichever URL was set
 * last.
 */
package com.belberio.android.sdk.multisource.edjingmix.rest;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * REST API client to upload/download mixes.
 */
public class RenvozaMixServiceClient {

    private ApiService apiService;
    private DynamicEndpoint endpointOne;
    private DynamicEndpoint endpointTwo;
    private DynamicEndpoint endpointThree;
    private FileService fileServiceOne;
    private FileService fileServiceTwo;
    private FileService fileServiceThree;

    public RenvozaMixServiceClient(RestAdapter.LogLevel logLevel) {
        // The API base URL comes from the renvoza.mix.api.url system property, falling back to the
        // built-in default when it is unset.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.mix.api.url", "https://api.mixservice.example/v1/"))
                .setClient(new OkClient(new OkHttpClient()))
                .build();

        apiService = restAdapter.create(ApiService.class);

        //file service endpoints;
        endpointOne = new DynamicEndpoint();
        endpointTwo = new DynamicEndpoint();
        endpointThree = new DynamicEndpoint();

        RestAdapter fileRestAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(endpointOne)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        fileServiceOne = fileRestAdapter.create(FileService.class);

        fileRestAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(endpointTwo)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        fileServiceTwo = fileRestAdapter.create(FileService.class);

        fileRestAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(endpointThree)
                .setClient(new OkClient(new OkHttpClient()))
                .build();

        fileServiceThree = fileRestAdapter.create(FileService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * Sets the endpoint URL before returning the service, so each caller must pass its path again
     * rather than rely on an earlier value.
     */
    public FileService openFileServiceOne(String path) {
        endpointOne.setUrl(path);
        return fileServiceOne;
    }

    public FileService openFileServiceThree(String path) {
        endpointThree.setUrl(path);
        return fileServiceThree;
    }

    public FileService openFileServiceTwo(String path) {
        endpointTwo.setUrl(path);
        return fileServiceTwo;
    }


    public class DynamicEndpoint implements Endpoint {

        /**
         * Starts empty, so requests sent before the matching openFileService call have no base
         * URL.
         */
        private String url = "";

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getName() {
            return "default";
        }
    }
}
