/*
 * Stands for the Dropbox source of the multisource SDK (source id 8), seen through its sign-in
 * connection: the source hands out its DropboxSession. Dropbox can't be reached here, and this
 * version registers no Dropbox source.
 */
package com.belberio.android.sdk.dropbox.source;

import com.sdk.android.djit.source.connection.MusicSourceConnection;

public interface DropboxConnection extends MusicSourceConnection {
}
