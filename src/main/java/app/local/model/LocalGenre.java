/*
 * Holds one genre read from the first two columns of a cursor, id then name, without the
 * JsonEntity base the other local models use. Its source id is fixed at 0 and setSourceId always
 * throws, and it has no cover, so getCover returns null for any size.
 */
package app.local.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.google.gson.annotations.SerializedName;

/**
 * This is just a basic class to store genres.
 */
public class LocalGenre implements Genre {

    @SerializedName("name") private String genreName;
    @SerializedName("id") private long genreId;

    public LocalGenre(Cursor cursor) {
        genreId = cursor.getLong(0);
        genreName = cursor.getString(1);
    }

    @Override
    public String getDataId() {
        return String.valueOf(genreId);
    }

    @Override
    public int getDataType() {
        return 104;
    }

    @Override
    public String getGenreName() {
        return genreName;
    }

    @Override
    public int getSourceId() {
        return 0;
    }

    @Override
    public void setSourceId(int id) {
        throw new UnsupportedOperationException("Can't set the source id of a local genre.");
    }

    @Override
    public String getCover(int imageSize, int density) {
        return null;
    }
}
