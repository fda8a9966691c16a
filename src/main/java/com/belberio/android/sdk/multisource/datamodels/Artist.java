/*
 * Artist view of Data adding the artist name and track count.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Artist extends Data {
    String getArtistName();

    int getArtistNbTrack();
}
