/*
 * Holds one playlist's row data and converts it to and from the playlist_* columns:
 * Builder.fromCursor reads them by name, and toContentValues writes the same six back. The
 * constructor is private, so every instance comes from Builder, whose build rejects a zero id or
 * an empty name and fills in a missing date added. delete only sets the state to 1 in memory, a
 * change that reaches storage only if toContentValues is written back.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist;

import android.content.ContentValues;
import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Playlist;

public class DjitPlaylist implements Playlist {

    private long mPlaylistId;
    private String mName;
    private int mNumberOfTrack;
    private long mDateAdded;
    private long mDateModified;
    private int mState;

    private DjitPlaylist() { }

    @Override
    public String getDataId() {
        return String.valueOf(mPlaylistId);
    }

    @Override
    public int getDataType() {
        // The data type and the source id are both fixed at 0, and setSourceId keeps nothing, so
        // the source id cannot be changed.
        return 0;
    }

    @Override
    public int getSourceId() {
        return 0;
    }

    @Override
    public void setSourceId(int sourceId) { }

    @Override
    public String getPlaylistName() {
        return mName;
    }

    @Override
    public int getPlaylistNbTrack() {
        return mNumberOfTrack;
    }

    @Override
    public String getCover(int width, int height) {
        return null;
    }

    public long getDateModified() {
        return mDateModified;
    }

    /**
     * Keys match the columns fromCursor reads, so a row read in and written back keeps all six
     * values.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("playlist_id", mPlaylistId);
        values.put("playlist_name", mName);
        values.put("playlist_number_of_track", mNumberOfTrack);
        values.put("playlist_date_added", mDateAdded);
        values.put("playlist_date_modified", mDateModified);
        values.put("playlist_state", mState);
        return values;
    }

    public int getState() {
        return mState;
    }

    /**
     * Sets the state to 1; nothing is removed from storage here.
     */
    public void delete() {
        mState = 1;
    }

    public void setDateAdded(long dateAdded) {
        this.mDateAdded = dateAdded;
    }

    public static class Builder {
        /**
         * The Builder fills one instance directly, so build returns that same object, and setter
         * calls made after build still change it.
         */
        private DjitPlaylist mPlaylist;

        public Builder() {
            mPlaylist = new DjitPlaylist();
        }

        /**
         * Rejects an id of 0 and a null or empty name. A playlist without a date added gets the
         * current time.
         */
        public DjitPlaylist build() {

            // A cursor with no playlist_id column leaves the id at 0, so calling build after
            // fromCursor throws in that case.
            if (mPlaylist.mPlaylistId == 0) {
                throw new IllegalArgumentException("playlistId can't be equals to 0");
            }

            if (mPlaylist.mName == null || mPlaylist.mName.isEmpty()) {
                throw new IllegalArgumentException("name can't be null or empty");
            }

            if (mPlaylist.mDateAdded == 0) mPlaylist.setDateAdded(System.currentTimeMillis());

            return mPlaylist;
        }

        public Builder setId(long id) {
            mPlaylist.mPlaylistId = id;
            return this;
        }

        public Builder setName(String name) {
            this.mPlaylist.mName = name;
            return this;
        }

        public Builder setNumberOfTrack(int numberOfTrack) {
            this.mPlaylist.mNumberOfTrack = numberOfTrack;
            return this;
        }

        /**
         * Copies each known column present in the cursor's current row, matched by name; unknown
         * columns are skipped and missing ones keep their earlier values. The cursor must already
         * be positioned on a row.
         */
        public Builder fromCursor(Cursor cursor) {
            final String[] columns = cursor.getColumnNames();

            for (int i = 0; i < columns.length; i++) {
                final String column = columns[i];

                if (column.equals("playlist_id")) {
                    mPlaylist.mPlaylistId = cursor.getLong(i);
                } else if (column.equals("playlist_name")) {
                    mPlaylist.mName = cursor.getString(i);
                } else if (column.equals("playlist_number_of_track")) {
                    mPlaylist.mNumberOfTrack = cursor.getInt(i);
                } else if (column.equals("playlist_date_added")) {
                    mPlaylist.mDateAdded = cursor.getLong(i);
                }  else if (column.equals("playlist_date_modified")) {
                    mPlaylist.mDateModified = cursor.getLong(i);
                } else if (column.equals("playlist_state")) {
                    mPlaylist.mState = cursor.getInt(i);
                }
            }

            return this;
        }
    }
}
