package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Object of an {@link com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix} used by the service
 */
public class RenvozaMixDist {

    /**
     * Id of the mix
     */
    @SerializedName("mix_id")
    private String mMixId;

    /**
     * Download url
     */
    @SerializedName("mix_url")
    private String mMixUrl;

    /**
     * Cover url
     */
    @SerializedName("cover_url")
    private String mCoverUrl;

    /**
     * Name of the mix
     */
    @SerializedName("name")
    private String mName;

    /**
     * Name of the user that uploaded it
     */
    @SerializedName("user_name")
    private String mUsername;

    /**
     * Duration of the mix
     */
    @SerializedName("duration")
    private long mDuration;

    /**
     * Size of the mix
     */
    @SerializedName("size")
    private long mSize;

    /**
     * Number of views of the mix
     */
    @SerializedName("views")
    private int mViews;

    /**
     * Share url
     */
    @SerializedName("share_url")
    private String mShareUrl;

    /**
     * Tags of the mix
     */
    @SerializedName("tags")
    private List<String> mTags;

    /**
     * List of the musics used in the mix
     */
    @SerializedName("musics")
    private List<Music> mMusics;

    /**
     * Time at which the mix expires
     */
    @SerializedName("expires_at")
    private long mExpiresAt;

    /**
     * {@code RenvozaMixDist.Builder} for easier construction of an {@code RenvozaMixDist}
     */
    public static class Builder {

        /**
         * The builder mutates and returns this single instance. Calling build() twice returns the
         * same object.
         */
        private RenvozaMixDist mRenvozaMixDist;

        public Builder() {
            mRenvozaMixDist = new RenvozaMixDist();
            // Tags default to an empty list, so build() succeeds without calling setTags.
            mRenvozaMixDist.mTags = new ArrayList<>();
        }

        /**
         * Set the name, duration and musics of the {@code RenvozaMixDist} according to the {@code RenvozaMix}
         *
         * @param pMix {@code RenvozaMix}
         * @return this same {@code Builder}
         */
        public Builder setRenvozaMix(RenvozaMix pMix) {
            // Only name, duration and musics come from the mix. Id, URLs, size, views and expiry
            // are left unset; those are filled only when parsed from the service.
            mRenvozaMixDist.mName = pMix.getTrackName();
            mRenvozaMixDist.mDuration = pMix.getTrackDuration();
            mRenvozaMixDist.mMusics = pMix.getListMusics();

            return this;
        }

        /**
         * Set tags for {@code RenvozaMixDist}
         *
         * @param pTags list of string
         * @return this same {@code Builder}
         */
        public Builder setTags(List<String> pTags) {
            // Passing null here makes build() throw.
            mRenvozaMixDist.mTags = pTags;
            return this;
        }

        /**
         * Set username that has uploaded the {@code RenvozaMixDist}
         *
         * @param pUsername user name
         * @return this same {@code Builder}
         */
        public Builder setUsername(String pUsername) {
            mRenvozaMixDist.mUsername = pUsername;
            return this;
        }

        /**
         * Generate the built {@code RenvozaMixDist}
         *
         * @return {@code RenvozaMixDist}
         */
        public RenvozaMixDist build() {
            // Name and username must be non-empty. Tags and musics must be non-null but may be
            // empty.
            if (mRenvozaMixDist.mName == null || mRenvozaMixDist.mName.isEmpty()) {
                throw new IllegalArgumentException("name can't be null or empty");
            }

            if (mRenvozaMixDist.mUsername == null || mRenvozaMixDist.mUsername.isEmpty()) {
                throw new IllegalArgumentException("username can't be null or empty");
            }

            if (mRenvozaMixDist.mTags == null) {
                throw new IllegalArgumentException("tags can't be null");
            }

            // Musics has no default, so setRenvozaMix must be called with a mix whose list of
            // musics is not null.
            if (mRenvozaMixDist.mMusics == null) {
                throw new IllegalArgumentException("musics can't be null");
            }

            return mRenvozaMixDist;
        }
    }

    /**
     * Return id of the mix
     *
     * @return String
     */
    public String getMixId() {
        return mMixId;
    }

    /**
     * Return in which url a mix can be downloaded
     *
     * @return String
     */
    public String getMixUrl() {
        return mMixUrl;
    }

    /**
     * Return the url of the mix cover
     *
     * @return String
     */
    public String getCoverUrl() {
        return mCoverUrl;
    }

    /**
     * Return name of the mix
     *
     * @return String
     */
    public String getName() {
        return mName;
    }

    /**
     * Return the name of the user that uploaded the mix
     *
     * @return String
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Return the duration of the mix
     *
     * @return long
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Return the size of the mix
     *
     * @return long
     */
    public long getSize() {
        return mSize;
    }

    /**
     * Return the number of views of the mix
     *
     * @return int
     */
    public int getViews() {
        return mViews;
    }

    /**
     * Return share url
     *
     * @return String
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * Return list of tags related to the mix
     *
     * @return {@code List<String>}
     */
    public List<String> getTags() {
        return mTags;
    }

    /**
     * Return list of musics contained in the mix
     *
     * @return {@code List<Music>}
     */
    public List<Music> getMusics() {
        return mMusics;
    }

    /**
     * Return the time at which the mix expires
     *
     * @return long
     */
    public long getExpiresAt() {
        return mExpiresAt;
    }
}
