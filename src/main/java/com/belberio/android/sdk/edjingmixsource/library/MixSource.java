/*
 * Abstract music source that builds its own Retrofit client for the scratch API and turns its
 * answers into calls on the app's ResultCallback. The leaderboard answer is converted to
 * RenvozaMix objects tagged with this source's id. Like and unlike send the device's hashed id in
 * the request body. Every request identifies the device with mDeviceId.hashedId(), and all answers
 * return through Retrofit's asynchronous callbacks.
 */
package com.belberio.android.sdk.edjingmixsource.library;

import app.cache.DeviceId;
import app.mix.model.impl.MusicSource;

import com.belberio.android.sdk.edjingmixsource.library.model.ResultCallback;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.InputScratchLike;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.RenvozaScratchMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.ResultScratches;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.edjingmixsource.library.rest.ApiService;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Mix source (id 1) that also reaches the scratch API: leaderboard and likes.
 */
public abstract class MixSource extends MusicSource {

    private final DeviceId mDeviceId;

    private final ApiService mScratchService;

    /**
     * @param id       source id
     * @param deviceId device id whose hash identifies this device to the scratch API
     * @param logLevel Retrofit log level
     */
    public MixSource(int id, DeviceId deviceId, RestAdapter.LogLevel logLevel) {
        super(id);
        mDeviceId = deviceId;
        // The endpoint comes from the renvoza.scratch.api.url system property, then from
        // renvoza.mix.api.url, then from the built-in url. It is read only here, so changing a
        // property after construction has no effect on this source.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.scratch.api.url",
                        System.getProperty("renvoza.mix.api.url", "https://api.mixservice.example/v1/")))
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        mScratchService = restAdapter.create(ApiService.class);
    }

    /**
     * Top scratches in the server's order. Scratches that do not make a valid mix (no musics, no
     * url) are left out.
     */
    public void getLeaderboard(final ResultCallback<List<RenvozaMix>> callback) {
        mScratchService.getLeaderboard(mDeviceId.hashedId(), new Callback<ResultScratches>() {
            @Override
            public void success(ResultScratches resultScratches, Response response) {
                // A null body or a null item list gives an empty list through success, not a
                // failure.
                List<RenvozaMix> mixes = new ArrayList<>();
                if (resultScratches != null && resultScratches.getItems() != null) {
                    for (RenvozaScratchMixDist scratch : resultScratches.getItems()) {
                        try {
                            // A scratch that the builder refuses with IllegalArgumentException is
                            // logged and skipped, so one bad item does not fail the whole
                            // leaderboard and the order of the rest is kept.
                            RenvozaMix mix = new RenvozaMix.Builder().setRenvozaScratchMixDist(scratch).build();
                            mix.setSourceId(getId());
                            mixes.add(mix);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.success(mixes);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    public void likeMix(String serverMixId, ResultCallback<Void> callback) {
        // The hashed device id goes in the body of both like and unlike, so the server can tell
        // which device the change comes from.
        mScratchService.likeMix(serverMixId, new InputScratchLike(mDeviceId.hashedId()), new VoidCallback(callback));
    }

    public void unlikeMix(String serverMixId, ResultCallback<Void> callback) {
        mScratchService.unlikeMix(serverMixId, new InputScratchLike(mDeviceId.hashedId()), new VoidCallback(callback));
    }

    /**
     * Adapts Retrofit's Callback<Void> to the app's ResultCallback<Void> and passes success and
     * the RetrofitError through unchanged. likeMix and unlikeMix both use it.
     */
    private static class VoidCallback implements Callback<Void> {

        private final ResultCallback<Void> mCallback;

        VoidCallback(ResultCallback<Void> callback) {
            mCallback = callback;
        }

        @Override
        public void success(Void result, Response response) {
            mCallback.success(result);
        }

        @Override
        public void failure(RetrofitError error) {
            mCallback.failure(error);
        }
    }
}
