/*
 * Stands for the multisource SDK's sign-in connection of the streaming sources (Deezer, Vimeo,
 * Google Drive, Dropbox): a source that needs an account exposes a session that signs the user in
 * through the service's OAuth pages. None of these services can be reached here, so the sessions
 * written in stubs/ report signed out until a sign-in completes.
 */
package com.sdk.android.djit.source.connection;

import android.app.Activity;
import android.content.Intent;

public interface MusicSourceConnection {

    Session getSession();

    interface Session {

        boolean isConnected();

        /**
         * Opens the service's sign-in page from the activity.
         */
        void startLogin(Activity activity);

        /**
         * @return true when the result belonged to the sign-in
         */
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Finishes a sign-in that came back to the app.
         */
        void resumeLogin();

        void logout();

        void switchUser();
    }
}
