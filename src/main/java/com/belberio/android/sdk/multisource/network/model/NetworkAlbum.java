/*
 * Album model filled either by Gson from the network JSON or by loadFrom from a local database
 * cursor, and exposed through the Album interface. The cursor path also sets the sort key and the
 * external-content flag, which are transient, so they never come from or go to JSON. The cursor
 * does not supply the track count; it must come through setNbTrack.
 */
package com.belberio.android.sdk.multisource.network.model;

import android.database.Cursor;

import app.media.library.TrackQueries;
import app.server.util.HttpResponses;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.google.gson.annotations.SerializedName;

public class NetworkAlbum extends NetworkItem implements Album
{
    @SerializedName("name")
    private String mName;

    @SerializedName("artistName")
    private String mArtistName;

    @SerializedName("nbTrack")
    private int mNbTrack;

    @SerializedName("cover")
    private String mCover;

    private transient boolean mIsExternalContent;

    @Override
    public String getAlbumArtist()
    {
        return mArtistName;
    }

    @Override
    public String getAlbumName()
    {
        return mName;
    }

    @Override
    public int getAlbumNbTrack()
    {
        return mNbTrack;
    }

    @Override
    public String getCover(int index, int size)
    {
        // The index and size arguments are ignored, and the same cover URL is returned for every
        // request.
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
        // Type code 502 marks albums; tracks, artists and playlists use 500, 501 and 503.
        return 502;
    }

    public boolean isExternalContent()
    {
        return mIsExternalContent;
    }

    @Override
    public void loadFrom(Cursor cursor, boolean isExternalContent, String url)
    {
        // Expects the column order id, name, artist name, sort key. The cover URL is built from
        // the given base url and this album's id.
        mId = cursor.getLong(0);
        mName = TrackQueries.toSortKey(cursor.getString(1), "Unknown album");
        mArtistName = cursor.getString(2);
        mComparable = cursor.getString(3);
        mCover = HttpResponses.buildPath(url, "/musicnetwork/v1/album/{id}/art", mId);
        mIsExternalContent = isExternalContent;
    }

    public NetworkAlbum()
    {
        // nothing to do
    }

    public NetworkAlbum(long id, String name, String artistName, int nbTrack, String cover)
    {
        mId = id;
        mName = name;
        mArtistName = artistName;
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
