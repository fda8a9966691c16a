package com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch;

import com.google.gson.annotations.SerializedName;

/**
 * Result model of a scratch upload
 */
public class ResultScratchUpload {

    /**
     * Holds the scratch_id key although the fields and getters use the word mix.
     */
    @SerializedName("scratch_id")
    private String mMixId;

    @SerializedName("share_url")
    private String mShareUrl;

    /**
     * The upload urls come back from the server after the upload request, and the file and cover
     * are sent to them afterwards.
     */
    @SerializedName("scratch_upload_url")
    private String mMixUploadUrl;

    @SerializedName("cover_upload_url")
    private String mCoverUploadUrl;

    /**
     * @return unique identifier of the mix
     */
    public String getMixId() {
        return mMixId;
    }

    /**
     * @return shareable url of the mix
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * @return the url to upload and download when the user perform some operations
     */
    public String getMixUploadUrl() {
        return mMixUploadUrl;
    }

    /**
     * @return the url to upload or download the cover of the file
     */
    public String getCoverUploadUrl() {
        return mCoverUploadUrl;
    }
}
