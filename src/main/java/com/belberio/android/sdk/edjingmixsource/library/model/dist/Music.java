package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

/**
 * Object used to diffuse a music
 */
public class Music {

    /**
     * Cover url of the music
     */
    @SerializedName("cover")
    private String mCoverUri;

    /**
     * Title of the music
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * Artist of the music
     */
    @SerializedName("artist")
    private String mArtist;

    /**
     * {@code Music.Builder} for easier construction of an {@code Music}
     */
    public static class Builder {

        /**
         * As with the other builders, build() returns this same instance.
         */
        private Music mMusic;

        public Builder() {
            mMusic = new Music();
        }

        /**
         * Set the title
         *
         * @param pTitle title
         * @return this same {@code Builder}
         */
        public Builder setTitle(String pTitle) {
            mMusic.mTitle = pTitle;
            return this;
        }

        /**
         * Set the cover url
         *
         * @param pCoverUri cover url
         * @return this same {@code Builder}
         */
        public Builder setCoverUri(String pCoverUri) {
            mMusic.mCoverUri = pCoverUri;
            return this;
        }

        /**
         * Set the artist
         *
         * @param pArtist artist
         * @return this same {@code Builder}
         */
        public Builder setArtist(String pArtist) {
            // A null artist becomes "unknown", so only an empty string can make build() fail on
            // the artist.
            if (pArtist == null) {
                pArtist = "unknown";
            }

            mMusic.mArtist = pArtist;
            return this;
        }

        /**
         * Generate the built {@code Music}
         *
         * @return {@code Music}
         */
        public Music build() {
            // The cover is optional. Only the title and the artist are checked.
            if (mMusic.mTitle == null || mMusic.mTitle.isEmpty()) {
                throw new IllegalArgumentException("title can't be null or empty");
            }
            if (mMusic.mArtist == null || mMusic.mArtist.isEmpty()) {
                throw new IllegalArgumentException("artist can't be null or empty");
            }
            return mMusic;
        }
    }

    /**
     * Return the artist of the music
     *
     * @return String
     */
    public String getArtist() {
        return mArtist;
    }

    /**
     * Return the cover url
     *
     * @return String
     */
    public String getCoverUri() {
        return mCoverUri;
    }

    /**
     * Return the title of the music
     */
    public String getTitle() {
        return mTitle;
    }

}
