/*
 * Generic page of results as the API returns it: the items in data, the server's total count and
 * the offset of this page. Gson fills it through the no-argument constructor. Fields missing from
 * the JSON keep their defaults, zero or null.
 */
package com.belberio.android.sdk.multisource.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkCollectionJson<T>
{
    @SerializedName("total")
    private int mTotal;

    @SerializedName("offset")
    private int mOffset;

    @SerializedName("data")
    private List<T> mData;

    public NetworkCollectionJson()
    {
        // nothing to do
    }

    public NetworkCollectionJson(List<T> entries, int total, int offset)
    {
        mData = entries;
        mTotal = total;
        mOffset = offset;
    }

    public List<T> getData()
    {
        return mData;
    }

    public int getOffset()
    {
        return mOffset;
    }

    public int getTotal()
    {
        return mTotal;
    }

    @Override
    public String toString()
    {
        return "data size : " + mData.size() + "\n" +
                "total : " + mTotal + "\n" +
                "offset : " + mOffset;
    }
}
