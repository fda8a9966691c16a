/*
 * Track model filled by Gson from network JSON or by loadFrom from a nine-column cursor, and
 * exposed through the Track interface. The cursor path derives the cover and stream URLs from a
 * base url and the id, and keeps the row's file location in mUrl. It marks the track streamable
 * only when that location has an mp3 extension. A readable duration string is built lazily from
 * the numeric duration.
 */
package com.belberio.android.sdk.multisource.network.model;

import android.database.Cursor;

import app.media.library.TrackQueries;
import app.server.util.HttpResponses;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class NetworkTrack extends NetworkItem implements Track
{
    private static final Gson gson = new Gson();

    @SerializedName("name")
    private String mName;

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("artistName")
    private String mArtistName;

    @SerializedName("albumName")
    private String mAlbumName;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("artistId")
    private long mArtistId;

    @SerializedName("albumId")
    private long mAlbumId;

    @SerializedName("dataUrl")
    private String mDataUrl;

    @SerializedName("streamable")
    private boolean mStreamable;

    private float mBPM;
    /**
     * The transient fields are local only: the cached duration text, the source file location and
     * the external flag.
     */
    private transient String mReadableDuration;
    private transient String mUrl;
    private transient boolean mIsExternalContent;

    @Override
    public float getBPM()
    {
        return mBPM;
    }

    @Override
    public String getCover(int index, int size)
    {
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
        return 500;
    }

    @Override
    public void fromJson(String json)
    {

    }

    /**
     * Does nothing for a track.
     * @param nbTrack new nb track
     */
    @Override
    public void setNbTrack(int nbTrack)
    {
    }

    @Override
    public String toJson()
    {
        return null;
    }

    @Override
    public String getTrackAlbum()
    {
        return mAlbumName;
    }

    @Override
    public String getTrackArtist()
    {
        return mArtistName;
    }

    @Override
    public long getTrackDuration()
    {
        return mDuration;
    }

    @Override
    public String getTrackName()
    {
        return mName;
    }

    @Override
    public String getTrackReadableDuration()
    {
        if (mReadableDuration == null)
        {
            // Computed on the first call and cached. The long duration is cast to int before
            // formatting.
            mReadableDuration = Tracks.buildReadableDuration((int) mDuration);
        }

        return mReadableDuration;
    }

    public String getDataUrl()
    {
        return mDataUrl;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public boolean isExternalContent()
    {
        return mIsExternalContent;
    }

    public boolean isStreamable()
    {
        return mStreamable;
    }

    @Override
    public void loadFrom(Cursor cursor, boolean isExternalContent, String url)
    {
        mId = cursor.getLong(0);
        mName = TrackQueries.toSortKey(cursor.getString(1), "Unknown music");
        mUrl = cursor.getString(2);
        // Duration is read as an int column and widened into the long field.
        mDuration = cursor.getInt(3);
        mArtistName = cursor.getString(4);
        mArtistId = cursor.getLong(5);
        mAlbumName = cursor.getString(6);
        mAlbumId = cursor.getLong(7);
        // Cover and stream URLs use the same base url with the track id in the path. The stream
        // URL matches the downloadTrack endpoint.
        mCover = HttpResponses.buildPath(url, "/musicnetwork/v1/track/{id}/art", mId);
        mDataUrl = HttpResponses.buildPath(url, "/musicnetwork/v1/track/{id}/stream", mId);
        mIsExternalContent = isExternalContent;
        mComparable = cursor.getString(8);

        // only mp3 files are marked as streamable
        String s = HttpResponses.getExtension(mUrl);
        // The match is exact and case-sensitive, so "MP3" or a missing extension leaves
        // mStreamable unchanged, which is false for a fresh object.
        if (s != null && s.equals("mp3"))
        {
            mStreamable = true;
        }
    }

    public NetworkTrack()
    {
        // nothing to do
    }

    @Override
    public void setBPM(float bpm)
    {
        mBPM = bpm;
    }

    public void setDataUrl(String dataUrl)
    {
        // Replaces the stream URL that loadFrom or the JSON supplied.
        mDataUrl = dataUrl;
    }

    @Override
    public String toString()
    {
        return "id : " + mId + "\n" +
                "name : " + mName;
    }

    public long getAlbumId()
    {
        return mAlbumId;
    }

    public long getArtistId()
    {
        return mArtistId;
    }
}
