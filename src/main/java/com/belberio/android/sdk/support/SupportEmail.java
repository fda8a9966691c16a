package com.belberio.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.mix.source.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to launch intent to send email by clic to email addresses.
 *
 */
public final class SupportEmail {

    /**
     * Launches a mailto intent using resource to fill data informations.
     *
     * @param context       The context to start activity.
     * @param email         The email receiver.
     * @param category      The category subject.
     * @param extrasMessage The extras message to display.
     */
    public static void sendEmail(Context context, String email, String category, String extrasMessage) {
        // Each part is URI-encoded before formatting, so spaces, newlines and ampersands in the
        // message do not break the URI.
        String uriString = context.getString(SupportStrings.support_uri, Uri.encode(email), Uri.encode
                (category), Uri.encode(extrasMessage));
        Uri uri = Uri.parse(uriString);
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO).setData(uri);

        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Starts building an email intent. You can add extra message through this builder.
     *
     * @param email The email address's destination.
     * @return A SupportEmailBuilder used to create a Support Activity.
     */
    public static SupportEmailBuilder builder(String email) {
        return new SupportEmailBuilder(email);
    }

    /**
     * Collects the categories and extra lines, then opens SupportActivity with them.
     */
    public static class SupportEmailBuilder {

        protected final String email;

        protected final List<String> categories = new ArrayList<>();
        protected final StringBuilder extraInfo = new StringBuilder();

        private SupportEmailBuilder(String email) {
            // An empty address is rejected as well as null, so every builder holds a usable
            // recipient.
            Preconditions.checkNotNull(email);
            if (TextUtils.isEmpty(email)) {
                throw new IllegalArgumentException("Email can't be null or empty !");
            }
            this.email = email;
        }

        /**
         * The block is framed by scissor lines so the user can see what was added automatically;
         * extraInfo is placed after the device info.
         */
        private String buildExtraInformation(Context context) {
            StringBuilder extraMessage = new StringBuilder();

            extraMessage
                    .append('\n')
                    .append('\n')
                    .append("----------8<----------")
                    .append('\n')
                    .append(context.getString(SupportStrings.support_extra_information_instruction))
                    .append('\n')
                    .append('\n')
                    .append(DeviceInfo.getDeviceInfo(context))
                    .append(extraInfo)
                    .append("----------8<----------")
                    .append('\n');

            return extraMessage.toString();
        }

        public SupportEmailBuilder addCategories(String[] subjects) {
            // Categories are appended, so repeated calls accumulate and duplicates are kept.
            Collections.addAll(categories, subjects);
            return this;
        }

        public SupportEmailBuilder addDefaultCategories(Context context) {
            addCategories(context.getResources().getStringArray(SupportArrays
                    .support_default_categories));
            return this;
        }

        public void send(Context context) {
            // The device information is captured at send time, not when the builder was made.
            String extra = buildExtraInformation(context);
            SupportActivity.start(
                    context,
                    email,
                    categories.toArray(new String[categories.size()]),
                    extra);
        }
    }
}
