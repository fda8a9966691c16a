package com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Music source Scratch model
 */
public class RenvozaScratchMixDist {

    /**
     * Fields are filled by Gson from the JSON keys named in each annotation; a key missing from
     * the response leaves the field null, 0 or false.
     */
    @SerializedName("scratch_id")
    private String mScratchId;

    @SerializedName("user_name")
    private String mUsername;

    @SerializedName("name")
    private String mName;

    @SerializedName("kind")
    private String mKind;

    @SerializedName("device")
    private String mDeviceId;

    @SerializedName("created")
    private String mCreatedDate;

    @SerializedName("updated")
    private String mUpdatedDate;

    /**
     * Read as a long; the same value replaces the local mix duration when the scratch is merged
     * into an RenvozaMix.
     */
    @SerializedName("duration")
    private long mDuration;

    @SerializedName("size")
    private long mSize;

    @SerializedName("media_type")
    private String mMediaType;

    @SerializedName("scratch_url")
    private String mScratchUrl;

    @SerializedName("share_url")
    private String mShareUrl;

    @SerializedName("cover_url")
    private String mCoverUrl;

    /**
     * May be null when the response has no tags; RenvozaMix converts this list into its own tags
     * string.
     */
    @SerializedName("tags")
    private List<String> mTags;

    /**
     * Copied as is into RenvozaMix, both as the music list and, through a helper, as the stored
     * metadata string.
     */
    @SerializedName("musics")
    private List<Music> mMusics;

    @SerializedName("status")
    private String mStatus;

    /**
     * Gson leaves this false when the key is absent, so an absent key reads as not liked.
     */
    @SerializedName("liked")
    private boolean mLiked;

    /**
     * @return identifier of the scratch
     */
    public String getScratchId() {
        return mScratchId;
    }

    /**
     * @return username of the scratch owner
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * @return name of the scratch
     */
    public String getName() {
        return mName;
    }

    /**
     * @return kind of the scratch
     */
    public String getKind() {
        return mKind;
    }

    /**
     * @return identifier of the device that has create the scratch
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * @return file creation date
     */
    public String getCreatedDate() {
        return mCreatedDate;
    }

    /**
     * @return file last update date
     */
    public String getUpdatedDate() {
        return mUpdatedDate;
    }

    /**
     * @return duration of the scratch
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * @return size of the scratch
     */
    public long getSize() {
        return mSize;
    }

    /**
     * @return media type of the scratch
     */
    public String getMediaType() {
        return mMediaType;
    }

    /**
     * @return Scratch url to download the scratch
     */
    public String getScratchUrl() {
        return mScratchUrl;
    }

    /**
     * @return shareable url of the scratch
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * @return url of the cover of the scratch
     */
    public String getCoverUrl() {
        return mCoverUrl;
    }

    /**
     * @return tags written by the scratch owner
     */
    public List<String> getTags() {
        return mTags;
    }

    /**
     * @return the metadata of the scratch
     */
    public List<Music> getMusics() {
        return mMusics;
    }

    /**
     * @return update status of the scratch
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @return true the scratch is liked by user
     */
    public boolean isLiked() {
        return mLiked;
    }
}
