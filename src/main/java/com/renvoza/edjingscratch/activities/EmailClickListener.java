/*
 * Starts the email subscription form from the newsletter screen for a result, tagged with that
 * screen's REQUEST_CODE so the returning result can be matched.
 */
package com.renvoza.edjingscratch.activities;

import android.content.Intent;
import android.view.View;

/**
 * Opens the email form; its result comes back to {@link NewsletterHomeActivity#onActivityResult}.
 */
class EmailClickListener implements View.OnClickListener {

    private final NewsletterHomeActivity activity;

    EmailClickListener(NewsletterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, NewsletterFormActivity.class),
                NewsletterHomeActivity.REQUEST_CODE);
    }
}
