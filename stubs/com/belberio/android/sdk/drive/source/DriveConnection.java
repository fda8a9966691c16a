/*
 * Stands for the Google Drive source of the multisource SDK (source id 7), seen through its
 * sign-in connection: the source hands out its DriveSession. Google Drive can't be reached here,
 * and this version registers no Drive source.
 */
package com.belberio.android.sdk.drive.source;

import com.sdk.android.djit.source.connection.MusicSourceConnection;

public interface DriveConnection extends MusicSourceConnection {
}
