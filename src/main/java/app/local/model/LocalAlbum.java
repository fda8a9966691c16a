/*
 * Maps one album row of a cursor into an Album of the local source, whose source id is set to 0 in
 * the constructor. readCursor must run before the getters return data: it fills the name, artist,
 * sort key and a content URI for the cover. The track count comes from the inherited count field,
 * and getCover ignores size and density.
 */
package app.local.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.google.gson.annotations.SerializedName;

import app.library.cache.LibraryUtils;
import app.mix.source.JsonEntity;

public class LocalAlbum extends JsonEntity implements Album {

    @SerializedName("album") private String albumName;
    @SerializedName("artist") private String albumArtist;
    @SerializedName("albumArt") private String coverUrl;

    public LocalAlbum() {
        super();
        sourceId = 0;
    }

    @Override
    public void readCursor(Cursor cursor, boolean external) {
        id = cursor.getLong(0);
        albumName = LibraryUtils.sectionKey(cursor.getString(1), "Unknown album");

        String artId = external ? "content://media/external/audio/albumart/" : "content://media/internal/audio/albumart/";
        coverUrl = artId + id;

        albumArtist = cursor.getString(2);
        comparable = cursor.getString(3);
    }

    @Override
    public String getAlbumArtist() {
        return albumArtist;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

    @Override
    public int getAlbumNbTrack() {
        return count;
    }

    @Override
    public String getCover(int imageSize, int density) {
        return coverUrl;
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 102;
    }
}
