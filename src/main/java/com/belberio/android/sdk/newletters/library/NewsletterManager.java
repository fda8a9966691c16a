/*
 * Sends newsletter subscriptions through a Retrofit REST client and fans the outcome out to
 * registered callbacks. init() must build the client before subscribeWithEmail, and release()
 * drops both client and callbacks, so a released manager needs init() again. Each result reaches
 * every callback registered when it arrives, tagged with the provider used.
 */
package com.belberio.android.sdk.newletters.library;

import android.content.Intent;

import com.belberio.android.sdk.newletters.library.rest.RenvozaService;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Subscribes the user to the newsletter on the server and tells the registered callbacks.
 */
public class NewsletterManager {

    /**
     * System property holding the base url of the newsletter server.
     */
    public static final String PROPERTY_NEWSLETTER_API_URL = "renvoza.newsletter.api.url";

    /**
     * Provider names; an email typed by the user cannot be checked, hence "unreliable".
     */
    public static final String PROVIDER_EMAIL = "unreliable";
    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_GOOGLE = "google";

    private final String mSource;
    /**
     * Copy-on-write so callbacks can register or unregister, even from inside a notification,
     * while a result is being delivered.
     */
    private final List<NewsletterCallbacks> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until init() and again after release(); subscribeWithEmail checks it.
     */
    private RenvozaService mService;

    /**
     * @param source  where the subscription comes from, sent with it
     */
    public NewsletterManager(String source) {
        mSource = source;
    }

    /**
     * Builds the client of the newsletter server; call before subscribing.
     */
    public void init() {
        // The endpoint comes from the system property when it is set, otherwise from the built-in
        // default.
        mService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(PROPERTY_NEWSLETTER_API_URL, "https://api.newsletter.example/v1"))
                .setClient(new OkClient(new OkHttpClient()))
                .build()
                .create(RenvozaService.class);
    }

    public void registerCallback(NewsletterCallbacks callback) {
        // A callback already in the list, by equals, is not added twice, so it hears each result
        // once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(NewsletterCallbacks callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Drops the callbacks and the client; {@link #init()} must run again before subscribing.
     */
    public void release() {
        mCallbacks.clear();
        mService = null;
    }

    public void subscribeWithEmail(String email) {
        // Fails at once, before any request is built.
        if (mService == null) {
            throw new IllegalStateException("init() must be called before subscribing");
        }
        // No Parse installation in this build: the two Parse ids are left out of the form.
        mService.registerEmail(email, mSource, PROVIDER_EMAIL, null, null,
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response rawResponse) {
                        // The loop runs over the snapshot of the list taken when iteration starts.
                        for (NewsletterCallbacks callback : mCallbacks) {
                            callback.onSubscribed(PROVIDER_EMAIL);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A RetrofitError without a response means the server was never reached,
                        // reported as 0; otherwise its HTTP status, such as 400, is passed on.
                        int errorCode = error.getResponse() == null ? 0 : error.getResponse().getStatus();
                        for (NewsletterCallbacks callback : mCallbacks) {
                            callback.onSubscribeError(PROVIDER_EMAIL, errorCode);
                        }
                    }
                });
    }

    /**
     * The manager starts no activity for a result (the social logins are not available in this
     * build), so no result is its own.
     *
     * @return true if the result was handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, so callers should pass the result on to whatever else handles it.
        return false;
    }
}
