/*
 * Each click goes straight to the screen's error handler with the provider name "facebook";
 * nothing else is started or stored.
 */
package com.renvoza.edjingscratch.activities;

import android.view.View;

/**
 * Subscription through a Facebook login. No Facebook login is available in this build, so the
 * login fails (error code 1) and the screen shows the Facebook login error.
 */
class FacebookClickListener implements View.OnClickListener {

    private final NewsletterHomeActivity activity;

    FacebookClickListener(NewsletterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSubscribeError("facebook", 1);
    }
}
