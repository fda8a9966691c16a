package com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * RenvozaScratchMixDist representation to send to the scratch source
 */
public class InputScratchUpload {

    /**
     * Only these six fields are sent; the server fills in identifiers, urls and dates on its side.
     */
    @SerializedName("device")
    private String mDeviceId;

    @SerializedName("user_name")
    private String mUsername;

    @SerializedName("name")
    private String mName;

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("tags")
    private List<String> mTags;

    @SerializedName("musics")
    private List<Music> mMusics;

    /**
     * @return identifier of the device
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * @return duration of the scratch
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * @return list of music
     */
    public List<Music> getMusics() {
        return mMusics;
    }

    /**
     * @return name of the mix
     */
    public String getName() {
        return mName;
    }

    /**
     * @return tags written by the user
     */
    public List<String> getTags() {
        return mTags;
    }

    /**
     * @return username of the user
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Builder of the object
     */
    public static class Builder {

        private InputScratchUpload mInputScratchUpload;

        /**
         * Constructor
         *
         * @param deviceId unique identifier of the device
         */
        public Builder(String deviceId) {
            // The builder writes straight into one instance and build() returns that same
            // instance, so calling build() twice gives the same object.
            mInputScratchUpload = new InputScratchUpload();

            mInputScratchUpload.mDeviceId = deviceId;
            // Starts as an empty list so build() passes the tags check even when setTags is never
            // called.
            mInputScratchUpload.mTags = new ArrayList<>();
        }

        /**
         * Return the build {@link InputScratchUpload} instance
         *
         * @return an {@link InputScratchUpload} instance
         * @throws IllegalArgumentException if some fields have bad values
         */
        public InputScratchUpload build() {
            // Only null is checked here, although the message also mentions empty.
            if (mInputScratchUpload.mDeviceId == null) {
                throw new IllegalArgumentException("deviceId can't be null or empty");
            }

            if (mInputScratchUpload.mName == null || mInputScratchUpload.mName.isEmpty()) {
                throw new IllegalArgumentException("name can't be null or empty");
            }

            if (mInputScratchUpload.mUsername == null || mInputScratchUpload.mUsername.isEmpty()) {
                throw new IllegalArgumentException("username can't be null or empty");
            }

            if (mInputScratchUpload.mTags == null) {
                throw new IllegalArgumentException("tags can't be null");
            }

            // Musics are only set through setRenvozaMix, so build() fails unless that was called
            // with a mix whose music list is not null.
            if (mInputScratchUpload.mMusics == null) {
                throw new IllegalArgumentException("musics can't be null");
            }

            return mInputScratchUpload;
        }

        /**
         * Set {@link RenvozaMix} values to the {@link InputScratchUpload} instance
         *
         * @param renvozaMix {@link RenvozaMix}
         * @return {@link Builder} instance
         */
        public Builder setRenvozaMix(RenvozaMix renvozaMix) {
            // The mix's getListMusics may parse its metadata string; if that parse fails the list
            // stays null and build() throws.
            mInputScratchUpload.mName = renvozaMix.getTrackName();
            mInputScratchUpload.mDuration = renvozaMix.getTrackDuration();
            mInputScratchUpload.mMusics = renvozaMix.getListMusics();

            return this;
        }

        /**
         * Set tags to the object
         *
         * @param tags list of tags
         * @return {@link Builder} instance
         */
        public Builder setTags(List<String> tags) {
            // A null argument is ignored so the default empty list stays in place.
            if (tags != null) {
                mInputScratchUpload.mTags = tags;
            }

            return this;
        }

        /**
         * Set the username of the mix
         *
         * @param username username
         * @return {@link Builder} instance
         */
        public Builder setUsername(String username) {
            mInputScratchUpload.mUsername = username;

            return this;
        }
    }
}
