/*
 * Stands for the Google Drive sign-in session of the multisource SDK (Google account picker and
 * OAuth token). Google Drive can't be reached here, so the session reports signed out and a login
 * fails with the tree's error code 42.
 */
package com.belberio.android.sdk.drive.source;

import com.sdk.android.djit.source.connection.SignInSession;

public class DriveSession extends SignInSession {

    public DriveSession() {
        super("Google Drive");
    }
}
