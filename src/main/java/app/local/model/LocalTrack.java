/*
 * Represents one track of the local source, built either by readCursor from a nine-column cursor
 * row or by fromJson from text that toJson produced. toJson2 and fromJson2 first delegate to the
 * JsonEntity base and then handle the same eight keys: title, musicUrl, duration, artistId,
 * artist, albumId, album and albumArt. The readable duration and the BPM are transient: they are
 * not written to json, and the BPM stays 0 until setBPM is called.
 */
package app.local.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import app.library.cache.LibraryUtils;
import app.mix.source.JsonEntity;

/**
 * A track of the local media source, read from a cursor or from json.
 */
public class LocalTrack extends JsonEntity implements Track {

    @SerializedName("title")
    private String trackName;
    @SerializedName("musicUrl")
    private String trackUrl;
    @SerializedName("duration")
    private int trackDuration;

    @SerializedName("artistId")
    private Long artistId;
    @SerializedName("artist")
    private String trackArtist;
    @SerializedName("albumId")
    private Long albumId;
    @SerializedName("album")
    private String trackAlbum;
    @SerializedName("albumArt")
    private String albumCoverUrl;

    private transient String readableDuration;
    private transient float bpm;

    public LocalTrack() {
        super();
        sourceId = 0;
    }

    @Override
    public void readCursor(Cursor cursor, boolean external) {
        // Column order: 0 id, 1 title, 2 url, 3 duration, 4 artist, 5 artist id, 6 album, 7 album
        // id, 8 sort key. The getLong results are boxed, so both ids are non-null after this call.
        id = cursor.getLong(0);
        trackName = LibraryUtils.sectionKey(cursor.getString(1), "Unknown music");
        trackUrl = cursor.getString(2);
        trackDuration = cursor.getInt(3);
        trackArtist = cursor.getString(4);
        artistId = cursor.getLong(5);
        trackAlbum = cursor.getString(6);
        albumId = cursor.getLong(7);

        // The cover always points to the external album art, whatever the storage.
        String artId = "content://media/external/audio/albumart/";
        albumCoverUrl = artId + albumId;

        comparable = cursor.getString(8);
    }

    @Override
    public JSONObject toJson2(){
        // Base fields are written first. org.json's put removes a key when the value is null, so
        // unset ids or strings are simply absent. A JSONException is only logged, and the partly
        // filled object is still returned.
        JSONObject json = super.toJson2();

        try {
            json.put("title", trackName);
            json.put("musicUrl", trackUrl);
            json.put("duration", trackDuration);
            json.put("artistId", artistId);
            json.put("artist", trackArtist);
            json.put("albumId", albumId);
            json.put("album", trackAlbum);
            json.put("albumArt", albumCoverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(String json) {
        try {
            // The boolean result of fromJson2 is ignored here; only text that cannot be parsed as
            // a JSON object ends in IllegalStateException.
            fromJson2(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot load LocalTrack form json : "+json);
        }
    }

    @Override
    public boolean fromJson2(JSONObject json) {
        // Each key is optional and overwrites its field only when present, so missing keys keep
        // the current values. If a value has the wrong type, for example duration given as "abc",
        // getInt throws. The fields already read keep their new values, and the method returns
        // false.
        boolean success = super.fromJson2(json);

        try {
            if (json.has("title"))
                this.trackName = json.getString("title");

            if (json.has("musicUrl"))
                this.trackUrl = json.getString("musicUrl");

            if (json.has("duration"))
                this.trackDuration = json.getInt("duration");

            if (json.has("artistId"))
                this.artistId = json.getLong("artistId");

            if (json.has("artist"))
                this.trackArtist = json.getString("artist");

            if (json.has("albumId"))
                this.albumId = json.getLong("albumId");

            if (json.has("album"))
                this.trackAlbum = json.getString("album");

            if (json.has("albumArt"))
                this.albumCoverUrl  = json.getString("albumArt");

        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    public float getBPM() {
        return bpm;
    }

    @Override
    public String getCover(int imageSize, int density) {
        return this.albumCoverUrl;
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        // Type codes of the local models: 100 track, 101 artist, 102 album, 103 playlist, 104
        // genre.
        return 100;
    }

    @Override
    public String getTrackAlbum() {
        return trackAlbum;
    }

    @Override
    public String getTrackArtist() {
        return trackArtist;
    }

    @Override
    public long getTrackDuration() {
        return trackDuration;
    }

    @Override
    public String getTrackName() {
        return trackName;
    }

    @Override
    public String getTrackReadableDuration() {
        // Built once by Tracks.buildReadableDuration and then cached; a later setTrackDuration
        // does not rebuild it.
        if (readableDuration == null)
            readableDuration = Tracks.buildReadableDuration(this);

        return readableDuration;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public Long getArtistId() {
        return artistId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackAlbum(String album) {
        this.trackAlbum = album;
    }

    public void setTrackArtist(String artist) {
        this.trackArtist = artist;
    }

    public void setTrackDuration(int trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setTrackUrl(String url) {
        this.trackUrl = url;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    @Override
    public void setBPM(float bpm) {
        this.bpm = bpm;
    }

    @Override
    public String toJson() {
        return toJson2().toString();
    }
}
