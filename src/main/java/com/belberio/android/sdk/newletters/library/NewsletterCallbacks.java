package com.belberio.android.sdk.newletters.library;

/**
 * Told how a newsletter subscription went.
 */
public interface NewsletterCallbacks {

    /**
     * @param provider the way the user subscribed: "unreliable" (email), "facebook" or "google".
     */
    void onSubscribed(String provider);

    /**
     * @param provider  the way the user tried to subscribe.
     * @param errorCode the HTTP status of the refusal, 0 when the server was not reached.
     */
    void onSubscribeError(String provider, int errorCode);
}
