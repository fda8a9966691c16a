/*
 * The loader gets a click handler whose body is empty, so a click on it is consumed and has no
 * effect while the subscription request is pending.
 */
package com.renvoza.edjingscratch.activities;

import android.view.View;

/**
 * Set on the loader shown while a subscription is sent: the loader takes the clicks made on it,
 * so they don't reach the buttons of the request view under it.
 */
class LoaderClickListener implements View.OnClickListener {

    private final NewsletterHomeActivity activity;

    LoaderClickListener(NewsletterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taken while the subscription is in progress; the answer reaches the activity through
        // onSubscribed or onSubscribeError, which hide the loader.
    }
}
