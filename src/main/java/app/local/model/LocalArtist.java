/*
 * Maps one artist row of a cursor into an Artist of the local source (source id 0), reading the
 * id, the name through sectionKey and the sort key. The cover is not read from the cursor:
 * getCover fetches it on demand from the media library's source 0 and keeps it in a transient
 * field, which Gson leaves out.
 */
package app.local.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.google.gson.annotations.SerializedName;

import app.library.cache.LibraryUtils;
import app.library.cache.LocalMediaSource;
import app.mix.source.JsonEntity;
import app.mix.source.MediaLibrary;

public class LocalArtist extends JsonEntity implements Artist {

    @SerializedName("artist") private String artistName;
    private transient String cachedCover = null;

    public LocalArtist() {
        super();
        sourceId = 0;
    }

    @Override
    public void readCursor(Cursor cursor, boolean external) {
        id = cursor.getLong(0);
        artistName = LibraryUtils.sectionKey(cursor.getString(1), "Unknown artist");
        comparable = cursor.getString(2);
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    @Override
    public int getArtistNbTrack() {
        return count;
    }

    @Override
    public String getCover(int imageSize, int density) {
        if (cachedCover == null) {
            // The cast throws ClassCastException if source 0 is not a LocalMediaSource; a null
            // result is not kept, so the lookup runs again on the next call.
            LocalMediaSource source = (LocalMediaSource) MediaLibrary.getInstance().getSource(0);
            cachedCover = source.getArtistCoverArt(id);
        }
        return cachedCover;
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 101;
    }
}
