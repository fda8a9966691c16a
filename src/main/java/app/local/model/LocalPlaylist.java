/*
 * Maps one playlist row of a cursor into a Playlist of the local source, whose source id is 0.
 * readCursor reads the id from column 0 and the name from column 1; the track count is the
 * inherited count field and getCover always returns null.
 */
package app.local.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.google.gson.annotations.SerializedName;

import app.library.cache.LibraryUtils;
import app.mix.source.JsonEntity;

public class LocalPlaylist extends JsonEntity implements Playlist {

    @SerializedName("name") private String playlistName;

    public LocalPlaylist() {
        super();
        sourceId = 0;
    }

    @Override
    public void readCursor(Cursor cursor, boolean external) {
        id = cursor.getLong(0);
        playlistName = LibraryUtils.sectionKey(cursor.getString(1), "Unknown playlist");
        // Unlike the other local models, the sort key is the processed name itself rather than a
        // separate cursor column; setPlaylistName does not change it afterwards.
        comparable = playlistName;
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 103;
    }

    @Override
    public String getPlaylistName() {
        return playlistName;
    }

    @Override
    public int getPlaylistNbTrack() {
        return count;
    }

    @Override
    public String getCover(int imageSize, int density) {
        return null;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }
}
