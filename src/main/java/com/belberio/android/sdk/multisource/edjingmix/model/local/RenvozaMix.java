/*
 * Models a mix saved on the device and exposes it as a Track, combining fields persisted through
 * Gson with transient data filled from the mix server. toJson and fromJson carry only the fields
 * tagged with SerializedName, because Gson skips transient and static fields, so server URLs,
 * size, username, track objects, BPM and source id must be supplied again after loading. The track
 * list is held twice: as Music objects in mMusics and as the saved JSON string mMetadata, with
 * MixJsonCodec converting between them. Tags are held likewise, as the saved string mTags and the
 * parsed list mServerTags.
 */
package com.belberio.android.sdk.multisource.edjingmix.model.local;

import app.media.upload.MixJsonCodec;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Represent a local saved mix
 */
public class RenvozaMix implements Track {

    /**
     * One shared Gson instance with default settings serves every toJson and fromJson call, which
     * is why the transient modifier alone decides what gets saved.
     */
    private static final Gson gson = new Gson();

    /**
     * These keys are the JSON names written by toJson and read back by fromJson; renaming one
     * means mixes saved earlier no longer load that field.
     */
    public static final String SERIAL_KEY_ID = "id";
    public static final String SERIAL_KEY_NAME = "name";
    public static final String SERIAL_KEY_DURATION = "duration";
    public static final String SERIAL_KEY_AUDIO_FORMAT = "audioFormat";
    public static final String SERIAL_KEY_DATA_URI = "dataUri";
    public static final String SERIAL_KEY_COVER_URI = "coverUri";
    public static final String SERIAL_KEY_METADATA = "metadata";
    public static final String SERIAL_KEY_SERVER_MIX_ID = "serverMixId";
    public static final String SERIAL_KEY_TAGS = "tags";
    /**
     * Id of mix.
     */
    @SerializedName(SERIAL_KEY_ID)
    public Long _id;

    @SerializedName(SERIAL_KEY_NAME)
    private String mName;

    @SerializedName(SERIAL_KEY_DURATION)
    private Long mDuration;

    @SerializedName(SERIAL_KEY_AUDIO_FORMAT)
    private AUDIO_FORMAT mAudioFormat;

    /**
     * Path of (WAV or MP3) mix file
     */
    @SerializedName(SERIAL_KEY_DATA_URI)
    private String mDataUri;

    @SerializedName(SERIAL_KEY_COVER_URI)
    private String mCoverUri;

    @SerializedName(SERIAL_KEY_METADATA)
    private String mMetadata;


    /**
     * The mix id on renvoza mix server. NULL if not shared.
     */
    @SerializedName(SERIAL_KEY_SERVER_MIX_ID)
    private String mServerMixId;

    @SerializedName(SERIAL_KEY_TAGS)
    private String  mTags;


    //--------------------
    // DO NOT save these fields
    private transient String mServerMixUrl;
    private transient long mServerSize;
    private transient String mServerShareUrl;
    private transient String mServerCoverUrl;
    private transient String mServerUsername;
    private transient List<String> mServerTags;
    /**
     * Parsed tracks of the mix, not saved; filled lazily from mMetadata by getListMusics, or set
     * by setMusics, the server update and the Builder.
     */
    private transient List<Music> mMusics;

    //----------------------
    // DO NOT save these fields
    private transient float mBPM;
    /**
     * Defaults to 1 and is not saved, and fromJson does not touch it, so an instance keeps
     * whatever source id it already had.
     */
    private transient int mSourceId = 1;
    private transient String mReadableDuration;


    /**
     * Appends the track's title, artist and a 500x500 cover to mMusics, then re-encodes the whole
     * list into mMetadata so the saved string matches; mMusics must already hold a list, and a
     * null track changes nothing.
     */
    public void addTrackToMetadata(Track track) {
        if(track != null) {
            mMusics.add(new Music.Builder()
                    .setTitle(track.getTrackName())
                    .setArtist(track.getTrackArtist())
                    .setCoverUri(track.getCover(500, 500))
                    .build());

            JSONArray array = MixJsonCodec.musicsToJson(mMusics);
            mMetadata = array.toString();
        }
    }

    @Override
    public int getDataType() {
        return 700;
    }

    @Override
    public void fromJson(String jsonValue) {
        // Gson builds a temporary mix, whose saved fields are copied into this instance; transient
        // state such as server URLs and mMusics stays as it was, and a key absent from the JSON
        // sets its field to null.
        RenvozaMix mix = gson.fromJson(jsonValue, RenvozaMix.class);


        this._id = mix._id;
        this.mName = mix.mName;
        this.mDuration = mix.mDuration;
        this.mAudioFormat = mix.mAudioFormat;
        this.mDataUri = mix.mDataUri;
        this.mCoverUri = mix.mCoverUri;
        this.mMetadata = mix.mMetadata;
        this.mServerMixId = mix.mServerMixId;
        this.mTags = mix.mTags;
    }

    public AUDIO_FORMAT getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public float getBPM() {
        return mBPM;
    }

    @Override
    public String getCover(int screenWidth, int screenHeight) {
        // The local cover path wins over the server cover URL; the requested size is ignored, and
        // null comes back when neither is set.
        if(mCoverUri != null) {
            return mCoverUri;
        }

        return mServerCoverUrl;
    }

    @Override
    public String getDataId() {
        return String.valueOf(_id);
    }

    public String getDataUri() {
        return mDataUri;
    }

    public Long getDuration() {
        return mDuration;
    }

    public List<Music> getListMusics() {
        // Parsed from mMetadata on first use and kept; a JSONException is printed and leaves
        // mMusics null, so the next call tries again.
        if(mMusics == null) {

            JSONArray array = null;
            try {
                array = new JSONArray(mMetadata);
                mMusics = MixJsonCodec.parseMusics(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mMusics;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public String getServerCoverUrl() {
        return mServerCoverUrl;
    }

    public String getServerMixId() {
        return mServerMixId;
    }

    public String getServerMixUrl() {
        return mServerMixUrl;
    }

    public String getServerShareUrl() {
        return mServerShareUrl;
    }

    public long getServerSize() {
        return mServerSize;
    }

    public String getServerUsername() {
        return mServerUsername;
    }

    @Override
    public int getSourceId() {
        return mSourceId;
    }

    public String getTags(){
        return mTags;
    }

    @Override
    public String getTrackAlbum() {
        return null;
    }

    @Override
    public String getTrackArtist() {
        // The server username stands in as the artist, so a mix that never received server data
        // reports null.
        return mServerUsername;
    }

    @Override
    public long getTrackDuration() {
        return mDuration;
    }

    @Override
    public String getTrackName() {
        return mName;
    }

    @Override
    public String getTrackReadableDuration() {
        if(mReadableDuration == null) {
            // Built once from the duration cast to int and cached, so later changes from
            // setDuration or updateWithRenvozaMixDist do not alter the returned text.
            mReadableDuration = Tracks.buildReadableDuration((int)mDuration.longValue());
        }
        return mReadableDuration;
    }

    /**
     * Removed info relatives to server.
     */
    public void removeServerInfo() {
        // Only the server mix id is cleared; the transient server URLs, username and size keep
        // their values.
        this.mServerMixId = null;
    }

    public void setAudioFormat(AUDIO_FORMAT audioFormat) {
        mAudioFormat = audioFormat;
    }

    @Override
    public void setBPM(float bPM) {
        mBPM = bPM;
    }

    public void setCoverUri(String coverPath) {
        mCoverUri = coverPath;
    }

    public void setDataUri(String dataPath) {
        mDataUri = dataPath;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public void setMetadata(String metadata) {
        mMetadata = metadata;
    }

    public void setMusics(List<Music> musics) {
        mMusics = musics;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setServerCoverUrl(String serverCoverUrl) {
        mServerCoverUrl = serverCoverUrl;
    }

    public void setServerMixId(String serverMixId) {
        mServerMixId = serverMixId;
    }

    public void setServerMixUrl(String serverMixUrl) {
        mServerMixUrl = serverMixUrl;
    }

    public void setServerShareUrl(String serverShareUrl) {
        mServerShareUrl = serverShareUrl;
    }

    public void setServerSize(long serverSize) {
        mServerSize = serverSize;
    }

    public void setServerUsername(String serverUsername) {
        mServerUsername = serverUsername;
    }

    @Override
    public void setSourceId(int sourceId) {
        mSourceId = sourceId;
    }

    public void setTags(String tags){
        mTags = tags;
        mServerTags = MixJsonCodec.parseTags(tags);
    }

    public List<String> getServerTags() {
        // Parses mTags on first access when no list exists yet, as after fromJson; with both null
        // the result is null.
        if(mServerTags == null && mTags != null) {
            mServerTags = MixJsonCodec.parseTags(mTags);
        }
        return mServerTags;
    }

    @Override
    public String toJson() {
       return gson.toJson(this);
    }

    /**
     * Update fields which could have changed during server/client communications.
     */
    public void updateWithRenvozaMixDist(RenvozaMixDist renvozaMixDist) {
        // Server identity and URLs are copied, then duration, tags and tracks; mTags is rebuilt
        // from the server tag list so the saved string follows it, while mMetadata keeps its
        // previous JSON.
        mServerMixId = renvozaMixDist.getMixId();
        mServerMixUrl = renvozaMixDist.getMixUrl();
        mServerShareUrl = renvozaMixDist.getShareUrl();
        mServerCoverUrl = renvozaMixDist.getCoverUrl();
        mServerUsername = renvozaMixDist.getUsername();

        //update related info
        mDuration = renvozaMixDist.getDuration();
        mServerTags = renvozaMixDist.getTags();
        mMusics = renvozaMixDist.getMusics();
        mTags = MixJsonCodec.tagsToString(mServerTags);
    }

    /**
     * Each Builder wraps one mix that its setters fill in place, and build returns that same
     * instance, so setters called after build still change it.
     */
    public static class Builder {
        private RenvozaMix mRenvozaMix;

        public Builder() {
            mRenvozaMix = new RenvozaMix();
        }

        public Builder setAudioFormat(AUDIO_FORMAT audioFormat) {
            mRenvozaMix.mAudioFormat = audioFormat;
            return this;
        }

        public Builder setCoverUri(String coverPath) {
            mRenvozaMix.mCoverUri = coverPath;
            return this;
        }

        public Builder setDataUri(String dataPath) {
            mRenvozaMix.mDataUri = dataPath;
            return this;
        }

        public Builder setDuration(long duration) {
            mRenvozaMix.mDuration = duration;
            return this;
        }

        public Builder setRenvozaMixDist(RenvozaMixDist renvozaMixDist) {
            mRenvozaMix.mName = renvozaMixDist.getName();
            mRenvozaMix.mDuration = renvozaMixDist.getDuration();
            // Mixes taken from the server are marked MP3, overriding any earlier setAudioFormat.
            mRenvozaMix.mAudioFormat = AUDIO_FORMAT.MP3;
            mRenvozaMix.mServerMixId = renvozaMixDist.getMixId();

            // Metadata from an earlier setListMusics is kept and only otherwise encoded from the
            // server tracks, while mMusics below is replaced by the server list either way.
            if(mRenvozaMix.mMetadata == null) {
                JSONArray array = MixJsonCodec.musicsToJson(renvozaMixDist.getMusics());
                mRenvozaMix.mMetadata = array.toString();
            }
            mRenvozaMix.mServerMixUrl = renvozaMixDist.getMixUrl();
            mRenvozaMix.mServerShareUrl = renvozaMixDist.getShareUrl();
            mRenvozaMix.mServerCoverUrl = renvozaMixDist.getCoverUrl();
            mRenvozaMix.mServerUsername = renvozaMixDist.getUsername();

            mRenvozaMix.mDuration = renvozaMixDist.getDuration();
            mRenvozaMix.mServerTags = renvozaMixDist.getTags();
            mRenvozaMix.mMusics = renvozaMixDist.getMusics();
            mRenvozaMix.mServerSize = renvozaMixDist.getSize();

            mRenvozaMix.mTags = MixJsonCodec.tagsToString(mRenvozaMix.mServerTags);
            return this;
        }

        public Builder setListMusics(List<Music> listMusics) {
            mRenvozaMix.mMusics = listMusics;

            // Keeps mMetadata, the saved form, in step with the list just set, so both of build's
            // track checks pass.
            JSONArray array = MixJsonCodec.musicsToJson(listMusics);
            mRenvozaMix.mMetadata = array.toString();
            return this;
        }

        public Builder setTitle(String title) {
            mRenvozaMix.mName = title;
            return this;
        }

        /**
         * Check content and build RenvozaMix
         * @exception IllegalArgumentException if audioFormat or musics or data are null
         */
        public RenvozaMix build() {
            // Checks run in order: format, then track list and its JSON, then a location; for
            // example a server mix with no dataUri passes if its mix URL is non-empty, while a
            // local mix needs a non-empty dataUri.
            if(mRenvozaMix.mAudioFormat == null) {
                throw new IllegalArgumentException("audio format can't be null");
            }

            if(mRenvozaMix.mMusics == null || mRenvozaMix.mMetadata == null || mRenvozaMix.mMetadata.isEmpty()) {
                throw new IllegalArgumentException("musics can't be null");
            }

            if((mRenvozaMix.mDataUri == null || mRenvozaMix.mDataUri.isEmpty())
                    && (mRenvozaMix.mServerMixUrl == null || mRenvozaMix.mServerMixUrl.isEmpty())) {
                throw new IllegalArgumentException("dataUri and mixUrl can't be null or empty");
            }

            return mRenvozaMix;
        }

    }

    /**
     * Representation of audio format
     */
    public enum AUDIO_FORMAT {
        WAV, MP3
    }
}
