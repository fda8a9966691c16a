package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only hashed forms of an address plus the time it was acquired.
 */
final class LocalEmail {

    @SerializedName("md5")
    private String mMd5;

    @SerializedName("sha1")
    private String mSha1;

    @SerializedName("sha256")
    private String mSha256;

    @SerializedName("acq_date")
    private long mAcquisitionDate;

    LocalEmail(String md5, String sha1, String sha256, long acquisitionDate) {
        mMd5 = md5;
        mSha1 = sha1;
        mSha256 = sha256;

        mAcquisitionDate = acquisitionDate;
    }

    @Override
    public String toString() {
        // The label says LocalAccount, and the hash entries have no comma between them.
        return "LocalAccount{" +
                "mMd5='" + mMd5 + '\'' +
                "mSha1='" + mSha1 + '\'' +
                "mSha256='" + mSha256 + '\'' +
                ", mAcquisitionDate='" + mAcquisitionDate + '\'' +
                '}';
    }

    /**
     * Equality uses only the three hashes and ignores the acquisition date, so a Set keeps one
     * entry per address.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        LocalEmail that = (LocalEmail) obj;

        if (mMd5 != null ? !mMd5.equals(that.mMd5) : that.mMd5 != null) return false;
        if (mSha1 != null ? !mSha1.equals(that.mSha1) : that.mSha1 != null) return false;
        return mSha256 != null ? mSha256.equals(that.mSha256) : that.mSha256 == null;
    }

    /**
     * Uses the same three fields as equals, with 0 for a null hash, so equal objects have equal
     * hash codes.
     */
    @Override
    public int hashCode() {
        int result = mMd5 != null ? mMd5.hashCode() : 0;
        result = 31 * result + (mSha1 != null ? mSha1.hashCode() : 0);
        result = 31 * result + (mSha256 != null ? mSha256.hashCode() : 0);
        return result;
    }

    String getMd5() {
        return mMd5;
    }

    String getSha1() {
        return mSha1;
    }

    String getSha256() {
        return mSha256;
    }

    long getAcquisitionDate() {
        return mAcquisitionDate;
    }
}
