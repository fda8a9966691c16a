/*
 * Artist model filled by Gson from network JSON or by loadFrom from a cursor, and exposed through
 * the Artist interface. Unlike albums it keeps no external-content flag. Its track count comes
 * only from JSON, the constructor or setNbTrack.
 */
package com.belberio.android.sdk.multisource.network.model;

import android.database.Cursor;

import app.media.library.TrackQueries;
import app.server.util.HttpResponses;

import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.google.gson.annotations.SerializedName;

public class NetworkArtist extends NetworkItem implements Artist
{
    @SerializedName("name")
    private String mName;

    @SerializedName("nbTrack")
    private int mNbTrack;

    @SerializedName("cover")
    private String mCover;

    @Override
    public String getArtistName()
    {
        return mName;
    }

    @Override
    public int getArtistNbTrack()
    {
        return mNbTrack;
    }

    @Override
    public String getCover(int index, int size)
    {
        // Ignores index and size and returns the single stored cover URL.
        return mCover;
    }

    @Override
    public String getDataId()
    {
        return String.valueOf(mId);
    }

    @Override
    public int getDataType()
    {
        return 501;
    }

    @Override
    public void loadFrom(Cursor cursor, boolean isExternalContent, String url)
    {
        // Reads id, name and sort key from columns 0 to 2. The isExternalContent argument is not
        // kept, and the cover URL comes from the base url and the id.
        mId = cursor.getLong(0);
        mName = TrackQueries.toSortKey(cursor.getString(1), "Unknown artist");
        mComparable = cursor.getString(2);
        mCover = HttpResponses.buildPath(url, "/musicnetwork/v1/artist/{id}/art", mId);
    }

    public NetworkArtist()
    {
        // nothing to do
    }

    public NetworkArtist(long id, String name, int nbTrack, String cover)
    {
        mId = id;
        mName = name;
        mNbTrack = nbTrack;
        mCover = cover;
    }

    @Override
    public void setNbTrack(int nbTrack)
    {
        mNbTrack = nbTrack;
    }

    @Override
    public String toString()
    {
        return "id : " + mId + "\n" +
                "name : " + mName;
    }
}
