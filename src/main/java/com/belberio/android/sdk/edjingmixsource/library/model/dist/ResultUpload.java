package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

/**
 * <br> Object to return the results of an upload made by the server
 */
public class ResultUpload {

    /**
     * Id of the mix that has been uploaded
     */
    @SerializedName("mix_id")
    private String mMixId;

    /**
     * Url where to upload the mix data
     */
    @SerializedName("mix_upload_url")
    private String mMixUploadUrl;

    /**
     * Url where to upload the mix cover file
     */
    @SerializedName("cover_upload_url")
    private String mCoverUploadUrl;

    /**
     * Url containing the currently uploaded mix
     */
    @SerializedName("share_url")
    private String mShareUrl;

    /**
     * Return the id of the mix
     * @return String
     */
    public String getMixId() {
        // Fields are filled only by Gson from the server response. There is no constructor or
        // setter, so a missing JSON key leaves the field null.
        return mMixId;
    }

    /**
     * Return the url of the currently uploading mix
     * @return String
     */
    public String getMixUploadUrl() {
        // The mix data and the cover file are uploaded to separate URLs.
        return mMixUploadUrl;
    }

    /**
     * Return the url of the currently uploading mix cover
     * @return String
     */
    public String getCoverUploadUrl() {
        return mCoverUploadUrl;
    }

    /**
     * Return the url of the currently uploaded mix
     * @return String
     */
    public String getShareUrl() {
        return mShareUrl;
    }
}
