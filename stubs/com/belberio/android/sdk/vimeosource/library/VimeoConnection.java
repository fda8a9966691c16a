/*
 * Stands for the Vimeo sign-in connection of the multisource SDK (Vimeo OAuth). Vimeo can't be
 * reached here, so the connection reports signed out and a login fails with the tree's error
 * code 42.
 */
package com.belberio.android.sdk.vimeosource.library;

import com.sdk.android.djit.source.connection.SignInSession;

public class VimeoConnection extends SignInSession {

    public VimeoConnection() {
        super("Vimeo");
    }
}
