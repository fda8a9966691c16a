/*
 * User model parsed by Gson from the user endpoint, with a string id, name and device, plus a
 * transient source id set locally. It does not extend NetworkItem, so it has no cursor loading or
 * sort key.
 */
package com.belberio.android.sdk.multisource.network.model;

import com.belberio.android.sdk.multisource.datamodels.User;
import com.google.gson.annotations.SerializedName;

public class NetworkUser implements Comparable<NetworkUser>, User
{
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("device")
    private String mDevice;

    private transient int mSourceId;

    // nothing to do
    public NetworkUser()
    {
    }

    public NetworkUser(String id, String name, String device)
    {
        mId = id;
        mName = name;
        mDevice = device;
    }

    @Override
    public int compareTo(NetworkUser another)
    {
        // Orders users by plain string comparison of their ids, so "10" sorts before "9".
        return mId.compareTo(another.getDataId());
    }

    @Override
    public String getCover(int index, int size)
    {
        // Users have no cover; null is returned for any index and size.
        return null;
    }

    @Override
    public String getDataId()
    {
        return mId;
    }

    @Override
    public int getDataType()
    {
        return 510;
    }

    public String getDevice()
    {
        return mDevice;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public int getSourceId()
    {
        return mSourceId;
    }

    @Override
    public void setSourceId(int sourceId)
    {
        mSourceId = sourceId;
    }
}
