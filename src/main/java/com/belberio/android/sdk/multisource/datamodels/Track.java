/*
 * Track view of Data with name, artist, album, duration, a settable BPM and JSON round-tripping.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Track extends Data {
    String getTrackName();

    String getTrackArtist();

    String getTrackAlbum();

    long getTrackDuration();

    float getBPM();

    void setBPM(float bpm);

    String getTrackReadableDuration();

    String toJson();

    void fromJson(String json);
}
