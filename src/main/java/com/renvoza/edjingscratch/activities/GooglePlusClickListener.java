/*
 * Every click ends the Google subscription at once: the activity's onSubscribeError receives the
 * source "google" and code 1, and no sign-in is ever attempted.
 */
package com.renvoza.edjingscratch.activities;

import android.view.View;

/**
 * Subscription through a Google login. No Google sign-in is available in this build, so the login
 * fails (error code 1) and the screen shows the Google login error.
 */
class GooglePlusClickListener implements View.OnClickListener {

    private final NewsletterHomeActivity activity;

    GooglePlusClickListener(NewsletterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSubscribeError("google", 1);
    }
}
