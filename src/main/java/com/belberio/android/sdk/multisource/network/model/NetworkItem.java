/*
 * Shared base for items built from a cursor or from JSON. It holds the JSON id, plus a transient
 * sort key and source id that Gson skips.
 */
package com.belberio.android.sdk.multisource.network.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public abstract class NetworkItem
{
    @SerializedName("id")
    protected long mId;

    protected transient String mComparable;
    protected transient int mSourceId;

    public abstract void loadFrom(Cursor cursor, boolean isExternalContent, String url);

    public abstract void setNbTrack(int nbTrack);

    /**
     * True when this item's sort key orders at or before the other's, for example "abc" against
     * "abd", or two equal keys. False if either key is missing.
     */
    public boolean before(NetworkItem item)
    {
        if (mComparable == null || item.mComparable == null)
        {
            return false;
        }

        return mComparable.compareTo(item.mComparable) <= 0;
    }

    public long getId()
    {
        return mId;
    }

    public int getSourceId()
    {
        return mSourceId;
    }

    public void setSourceId(int sourceId)
    {
        mSourceId = sourceId;
    }
}
