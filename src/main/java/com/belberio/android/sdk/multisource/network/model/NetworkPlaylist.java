/*
 * Playlist model filled by Gson from network JSON or by loadFrom from a cursor, and exposed
 * through the Playlist interface. Its cursor row holds only id and name, so the sort key is the
 * processed name. The track count must be set separately.
 */
package com.belberio.android.sdk.multisource.network.model;

import android.database.Cursor;

import app.media.library.TrackQueries;
import app.server.util.HttpResponses;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.google.gson.annotations.SerializedName;

public class NetworkPlaylist extends NetworkItem implements Playlist
{
    @SerializedName("name")
    private String mName;

    @SerializedName("nbTrack")
    private int mNbTrack;

    @SerializedName("cover")
    private String mCover;

    public NetworkPlaylist()
    {
        // nothing to do
    }

    public NetworkPlaylist(long id, String name, int nbTrack, String cover)
    {
        mId = id;
        mName = name;
        mNbTrack = nbTrack;
        mCover = cover;
    }

    @Override
    public String getCover(int index, int size)
    {
        // Returns the same cover URL whatever index and size are requested.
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
        return 503;
    }

    @Override
    public String getPlaylistName()
    {
        return mName;
    }

    @Override
    public int getPlaylistNbTrack()
    {
        return mNbTrack;
    }

    @Override
    public void loadFrom(Cursor cursor, boolean isExternalContent, String url)
    {
        mId = cursor.getLong(0);
        mName = TrackQueries.toSortKey(cursor.getString(1), "Unknown playlist");
        // There is no separate sort column, so before() compares playlists by the name exactly as
        // stored in mName.
        mComparable = mName;
        mCover = HttpResponses.buildPath(url, "/musicnetwork/v1/playlist/{id}/art", mId);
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
