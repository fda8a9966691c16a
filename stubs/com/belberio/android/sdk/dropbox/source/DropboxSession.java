/*
 * Stands for the Dropbox sign-in session of the multisource SDK (Dropbox OAuth, finished in
 * resumeLogin when the user comes back from the Dropbox page). Dropbox can't be reached here, so
 * the session reports signed out and a login fails with the tree's error code 42.
 */
package com.belberio.android.sdk.dropbox.source;

import com.sdk.android.djit.source.connection.SignInSession;

public class DropboxSession extends SignInSession {

    public DropboxSession() {
        super("Dropbox");
    }
}
