/*
 * Any click on the view this listener is attached to closes the newsletter screen, and no result
 * is set before finishing.
 */
package com.renvoza.edjingscratch.activities;

import android.view.View;

/**
 * The footer band of the congratulation view closes the newsletter screen.
 */
class FooterClickListener implements View.OnClickListener {

    private final NewsletterHomeActivity activity;

    FooterClickListener(NewsletterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
