/*
 * Playlist view of Data adding its track count and name.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Playlist extends Data {
    int getPlaylistNbTrack();

    String getPlaylistName();
}
