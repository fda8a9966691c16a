/*
 * Album view of Data adding its track count, name and artist.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Album extends Data {
    int getAlbumNbTrack();

    String getAlbumName();

    String getAlbumArtist();
}
