package com.renvoza.core.models;

import com.belberio.android.sdk.multisource.datamodels.Track;

/**
 * Immutable pairing of a track with its sample category and the cover resource shown for it.
 */
public class SampleAdapterTrack {

    /**
     * Type of sample.
     */
    public enum SampleType {
        SAMPLE,
        INSTRUMENTAL,
        LOOPS,
    }

    private final SampleType mSampleType;

    private final Track mTrack;

    private final int mCoverResId;

    /**
     * Constructor for SampleAdapterTrack.
     *
     * @param track the track to display
     * @param sampleType the type of the sample
     * @param coverResId the resource id of the cover to display
     */
    public SampleAdapterTrack(Track track, SampleType sampleType, int coverResId) {
        mTrack = track;
        mSampleType = sampleType;
        mCoverResId = coverResId;
    }

    public int getCoverResId() {
        return mCoverResId;
    }

    public SampleType getSampleType() {
        return mSampleType;
    }

    public Track getTrack() {
        return mTrack;
    }
}
