/*
 * Adapts a local track, given as a URI string plus text fields, to the Track interface. The
 * constructor parses the URI and the duration once. Every getter then returns those stored values
 * or a fixed constant. The URI's string form serves as the data id, and every instance reports the
 * same negative source id and data type.
 */
package com.renvoza.core.models;

import android.net.Uri;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;

public class FakeLocalTrack implements Track {

    /**
     * Returned by getSourceId for every instance, and setSourceId never changes it.
     */
    public static final int FAKE_LOCAL_SOURCE_ID = -1223;
    public static final int FAKE_LOCAL_TRACK_DATA_TYPE = -2223;

    private final Uri mUri;
    private final String mTrackName;
    private final String mTrackArtist;
    private final String mTrackAlbum;
    private final int mTrackDuration;

    private final String mTrackReadableDuration;

    public FakeLocalTrack(String trackUri, String trackName, String trackArtist, String trackAlbum, String trackDuration) {
        mUri = Uri.parse(trackUri);
        mTrackName = trackName;
        mTrackArtist = trackArtist;
        mTrackAlbum = trackAlbum;
        // A null duration becomes 0. Any other string must parse as a decimal int: "215" gives
        // 215, while "abc" or "215.5" makes Integer.valueOf throw NumberFormatException.
        mTrackDuration = trackDuration == null ? 0 : Integer.valueOf(trackDuration);
        // Computed once from the parsed int, so later getTrackReadableDuration calls just return
        // the stored string.
        mTrackReadableDuration = Tracks.buildReadableDuration(mTrackDuration);
    }

    @Override
    public String getDataId() {
        return mUri.toString();
    }

    @Override
    public int getSourceId() {
        return FAKE_LOCAL_SOURCE_ID;
    }

    @Override
    public void setSourceId(int i) {
        // ignored;
    }

    @Override
    public int getDataType() {
        return FAKE_LOCAL_TRACK_DATA_TYPE;
    }

    @Override
    public String getTrackName() {
        return mTrackName;
    }

    @Override
    public String getTrackArtist() {
        return mTrackArtist;
    }

    @Override
    public String getTrackAlbum() {
        return mTrackAlbum;
    }

    @Override
    public long getTrackDuration() {
        return mTrackDuration;
    }

    @Override
    public String getTrackReadableDuration() {
        return mTrackReadableDuration;
    }

    @Override
    public String getCover(int i, int i1) {
        return null;
    }

    @Override
    public float getBPM() {
        return 0;
    }

    @Override
    public void setBPM(float v) {
        // ignore
    }

    @Override
    public void fromJson(String s) {

    }

    @Override
    public String toJson() {
        return null;
    }

    public Uri getUri() {
        return mUri;
    }
}
