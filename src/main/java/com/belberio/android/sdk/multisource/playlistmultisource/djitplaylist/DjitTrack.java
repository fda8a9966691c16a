/*
 * Represents one playlist item as a Track and moves it between three forms: a Gson JSON string
 * keyed by the SerializedName names, ContentValues with playlist_item_* columns, and a cursor row
 * read back through the same column names. The origin track's data type, source id and id are
 * stored alongside the display fields. Builder fills a single instance without checks, and the
 * nested DjitTrackBuilder interface lets callers convert between DjitTrack and other Track types.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist;

import android.content.ContentValues;
import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DjitTrack implements Track {

    public static final String DATA_SOURCE_ID = "DjitTrack.DATA_SOURCE_ID";
    public static final String DATA_TITLE = "DjitTrack.DATA_TITLE";
    public static final String DATA_DURATION = "DjitTrack.DATA_DURATION";
    public static final String DATA_TYPE = "DjitTrack.DATA_TYPE";
    public static final String DATA_ID = "DjitTrack.DATA_ID";
    public static final String DATA_BPM = "DjitTrack.DATA_BPM";

    /**
     * One Gson instance is shared by every track for both toJson and fromJson.
     */
    private static final Gson gson = new Gson();

    /**
     * The SerializedName keys, not the field names, make up the JSON, so renaming a field keeps
     * the format, while changing a key stops stored JSON from being read into that field.
     */
    @SerializedName("id")
    private long mId;
    @SerializedName("playlistId")
    private long mPlaylistId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("artist")
    private String mArtist;
    @SerializedName("album")
    private String mAlbum;
    @SerializedName("cover")
    private String mCover;
    @SerializedName("duration")
    private int mDuration;
    @SerializedName("info")
    private String mInfo;
    @SerializedName("originTrack_dataType")
    private int mOriginTrackDataType;
    @SerializedName("originTrack_sourceId")
    private int mOriginTrackSourceId;
    @SerializedName("originTrack_id")
    private String mOriginTrackId;
    @SerializedName("dateModified")
    private long mDateModified;
    @SerializedName("dateAdded")
    private long mDateAdded;

    /**
     * Gson skips transient fields, so the source id, the cached duration text and the BPM are
     * neither written by toJson nor restored by fromJson.
     */
    private transient String mReadableDuration;
    private transient int mSourceId;
    private transient float mBPM;

    @Override
    public void setBPM(float bpm) { }

    /**
     * BPM is not stored: setBPM ignores its argument and getBPM always returns 0.
     */
    @Override
    public float getBPM() {
        return 0.0F;
    }

    @Override
    public String getDataId() {
        return String.valueOf(mId);
    }

    @Override
    public int getDataType() {
        // Every DjitTrack reports data type 1100 whatever its origin; the origin type is kept
        // separately in mOriginTrackDataType.
        return 1100;
    }

    @Override
    public int getSourceId() {
        return mSourceId;
    }

    @Override
    public void setSourceId(int sourceId) {
        this.mSourceId = sourceId;
    }

    @Override
    public String getTrackName() {
        return mTitle;
    }

    @Override
    public String getTrackArtist() {
        return mArtist;
    }

    @Override
    public String getTrackAlbum() {
        return mAlbum;
    }

    @Override
    public long getTrackDuration() {
        return mDuration;
    }

    @Override
    public String getTrackReadableDuration() {
        // The text is built from mDuration on the first call and cached, and later calls return
        // the cached string.
        if (mReadableDuration == null) {
            mReadableDuration = Tracks.buildReadableDuration(mDuration);
        }
        return mReadableDuration;
    }

    @Override
    public String getCover(int width, int height) {
        return mCover;
    }

    @Override
    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String json) {
        // Gson builds a temporary track and its persisted fields are copied into this one, leaving
        // this object's transient fields as they were; keys missing from the JSON copy over as 0
        // or null.
        DjitTrack track = gson.fromJson(json, DjitTrack.class);
        this.mId = track.mId;
        this.mPlaylistId = track.mPlaylistId;
        this.mTitle = track.mTitle;
        this.mArtist = track.mArtist;
        this.mAlbum = track.mAlbum;
        this.mCover = track.mCover;
        this.mDuration = track.mDuration;
        this.mInfo = track.mInfo;
        this.mOriginTrackDataType = track.mOriginTrackDataType;
        this.mOriginTrackSourceId = track.mOriginTrackSourceId;
        this.mOriginTrackId = track.mOriginTrackId;
        this.mDateModified = track.mDateModified;
        this.mDateAdded = track.mDateAdded;
    }

    public long getDateModified() {
        return mDateModified;
    }

    /**
     * The origin data type goes to playlist_item_data_type and the origin source id to
     * playlist_item_source_id; fromCursor reads those columns back into the same fields, and the
     * database migration switches on the data type column.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("playlist_item_id", mId);
        values.put("playlist_item_title", mTitle);
        values.put("playlist_item_artist", mArtist);
        values.put("playlist_item_album", mAlbum);
        values.put("playlist_item_cover", mCover);
        values.put("playlist_item_duration", mDuration);
        values.put("playlist_item_info", mInfo);
        values.put("playlist_id", mPlaylistId);
        values.put("playlist_item_data_type", mOriginTrackDataType);
        values.put("playlist_item_source_id", mOriginTrackSourceId);
        values.put("playlist_item_origin_track_id", mOriginTrackId);
        values.put("playlist_item_date_added", mDateAdded);
        values.put("playlist_item_date_modified", mDateModified);
        return values;
    }

    public long getPlaylistId() {
        return mPlaylistId;
    }

    public int getOriginTrackSourceId() {
        return mOriginTrackSourceId;
    }

    public int getOriginTrackDataType() {
        return mOriginTrackDataType;
    }

    public String getOriginTrackId() {
        return mOriginTrackId;
    }

    public String getInfo() {
        return mInfo;
    }

    public long getDateAdded() {
        return mDateAdded;
    }

    /**
     * Converter supplied by callers to turn any Track into a DjitTrack and back; Builder.fromTrack
     * uses the first direction.
     */
    public interface DjitTrackBuilder {
        DjitTrack fromTrack(Track track);
        Track fromDjitTrack(DjitTrack djitTrack);
    }

    public static class Builder {
        /**
         * Setters write straight into this instance, and build returns it without validation, so
         * an unset id stays 0.
         */
        private DjitTrack mTrack;

        public Builder() {
            mTrack = new DjitTrack();
        }

        public Builder setTitle(String title) {
            mTrack.mTitle = title;
            return this;
        }

        public Builder setArtist(String artist) {
            mTrack.mArtist = artist;
            return this;
        }

        public Builder setAlbum(String album) {
            mTrack.mAlbum = album;
            return this;
        }

        public Builder setCover(String cover) {
            mTrack.mCover = cover;
            return this;
        }

        public Builder setDuration(int duration) {
            mTrack.mDuration = duration;
            return this;
        }

        public Builder setDjitTrackId(long djitTrackId) {
            mTrack.mId = djitTrackId;
            return this;
        }

        public Builder setDjitTrackPlaylistId(long playlistId) {
            mTrack.mPlaylistId = playlistId;
            return this;
        }

        public DjitTrack build() {
            return mTrack;
        }

        public Builder setInfo(String info) {
            mTrack.mInfo = info;
            return this;
        }

        public Builder setOriginTrackSourceId(int track_sourceId) {
            mTrack.mOriginTrackSourceId = track_sourceId;
            return this;
        }

        public Builder setOriginTrackDataType(int track_dataType) {
            mTrack.mOriginTrackDataType = track_dataType;
            return this;
        }

        public Builder setOriginTrackId(String track_id) {
            mTrack.mOriginTrackId = track_id;
            return this;
        }

        /**
         * Reads each recognised playlist_item_* column of the cursor's current row by name; absent
         * columns keep the values already set, so values from earlier setter calls survive unless
         * the cursor overrides them.
         */
        public Builder fromCursor(Cursor cursor) {
            final String[] columns = cursor.getColumnNames();

            for (int i = 0; i < columns.length; i++) {
                final String column = columns[i];

                if (column.equals("playlist_item_id")) {
                    mTrack.mId = cursor.getLong(i);
                } else if (column.equals("playlist_item_title")) {
                    mTrack.mTitle = cursor.getString(i);
                } else if (column.equals("playlist_item_artist")) {
                    mTrack.mArtist = cursor.getString(i);
                } else if (column.equals("playlist_item_album")) {
                    mTrack.mAlbum = cursor.getString(i);
                } else if (column.equals("playlist_item_cover")) {
                    mTrack.mCover = cursor.getString(i);
                } else if (column.equals("playlist_item_duration")) {
                    mTrack.mDuration = cursor.getInt(i);
                } else if (column.equals("playlist_item_info")) {
                    mTrack.mInfo = cursor.getString(i);
                } else if (column.equals("playlist_id")) {
                    mTrack.mPlaylistId = cursor.getLong(i);
                } else if (column.equals("playlist_item_data_type")) {
                    mTrack.mOriginTrackDataType = cursor.getInt(i);
                } else if (column.equals("playlist_item_source_id")) {
                    mTrack.mOriginTrackSourceId = cursor.getInt(i);
                } else if (column.equals("playlist_item_origin_track_id")) {
                    mTrack.mOriginTrackId = cursor.getString(i);
                } else if (column.equals("playlist_item_date_added")) {
                    mTrack.mDateAdded = cursor.getLong(i);
                } else if (column.equals("playlist_item_date_modified")) {
                    mTrack.mDateModified = cursor.getLong(i);
                }
            }

            return this;
        }

        /**
         * Replaces the instance being built with the converter's result, so values set before this
         * call are dropped, while setters called after it apply to the new track.
         */
        public Builder fromTrack(DjitTrackBuilder builder, Track track) {
            this.mTrack = builder.fromTrack(track);
            return this;
        }
    }
}
