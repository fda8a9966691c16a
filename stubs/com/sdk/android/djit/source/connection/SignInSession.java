/*
 * Stands for the multisource SDK's OAuth session of a streaming source (the Vimeo, Google Drive and
 * Dropbox sessions extend it): it signs the user in through the service's web sign-in page and
 * keeps the account's token. None of these services can be reached here, so a sign-in never
 * completes: the session stays signed out and a login reports failure with the tree's error code
 * 42 (the code a failed request carries in MediaSource.MediaResults).
 */
package com.sdk.android.djit.source.connection;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public abstract class SignInSession implements MusicSourceConnection.Session {

    /**
     * The tree's code for a request that failed.
     */
    public static final int ERROR_CODE = 42;

    private static final String TAG = "SignInSession";

    private final String serviceName;

    /**
     * True only once a sign-in has completed; none can complete here.
     */
    private boolean connected;

    protected SignInSession(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * The service's sign-in page can't be opened from here, so the login fails at once.
     */
    @Override
    public void startLogin(Activity activity) {
        reportLoginFailure();
    }

    /**
     * No sign-in page was opened, so no activity result belongs to this session.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * A login that came back to the app would be finished here; while signed out, that login failed.
     */
    @Override
    public void resumeLogin() {
        if (!connected) {
            reportLoginFailure();
        }
    }

    @Override
    public void logout() {
        connected = false;
    }

    /**
     * Signs the current account out and asks for another one, which fails like any login here.
     */
    @Override
    public void switchUser() {
        logout();
        reportLoginFailure();
    }

    private void reportLoginFailure() {
        Log.w(TAG, serviceName + " sign-in failed with error " + ERROR_CODE
                + ": the service can't be reached, the session stays signed out");
    }
}
