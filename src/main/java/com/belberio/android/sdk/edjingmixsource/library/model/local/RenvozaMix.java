/*
 * Represents a DJ mix as a Track and stores it as JSON through one shared Gson instance. The music
 * metadata is kept twice: as the mMusics list and as the mMetadata JSON string. Tags are likewise
 * kept as the mTags string and the mServerTags list. Lazy getters rebuild each list from its
 * string when the list is null. Only non-transient fields are written by toJson, so server URLs,
 * username, size and source id do not survive a toJson/fromJson round trip. The Builder fills an
 * instance from local values or from a server mix or scratch, then checks it before returning it.
 */
package com.belberio.android.sdk.edjingmixsource.library.model.local;

import app.media.upload.MixJsonCodec;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.RenvozaScratchMixDist;
import com.google.gson.Gson;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.Tracks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Model of an mix from DJ app
 */
public class RenvozaMix implements Track {

    public static final String DATA_ID = "RenvozaMix.DATA_ID";

    public static final String DATA_TITLE = "RenvozaMix.DATA_TITLE";

    public static final String DATA_DURATION = "RenvozaMix.DATA_DURATION";

    public static final String DATA_BPM = "RenvozaMix.DATA_BPM";

    public static final String DATA_TAGS = "RenvozaMix.DATA_TAGS";

    public static final String DATA_AUDIO_FORMAT = "RenvozaMix.DATA_AUDIO_FORMAT";

    public static final String DATA_TYPE = "RenvozaMix.DATA_TYPE";

    public static final String DATA_COVER_URI = "RenvozaMix.DATA_COVER_URI";

    public static final String DATA_URI = "RenvozaMix.DATA_URI";

    public static final String DATA_SOURCE_ID = "RenvozaMix.DATA_SOURCE_ID";

    /**
     * One Gson is shared by every instance for toJson and fromJson. Gson skips static and
     * transient fields, so only the public fields and mCanBeRecorded are written.
     */
    private static final Gson gson = new Gson();

    public Long _id;

    public String mName;

    public Long mDuration;

    public String mTags;

    public String mMetadata;

    public float mBPM;

    public String mCoverUri;

    public String mServerMixId;

    public String mDataUri;

    public AUDIO_FORMAT mAudioFormat;

    public boolean mIsLiked;

    /**
     * The fields from here down are transient: they live in memory only. After fromJson the musics
     * and tags are rebuilt from mMetadata and mTags where possible; the rest are left at null or
     * zero.
     */
    private transient int mSourceId;

    private transient List<Music> mMusics;

    private transient String mReadableDuration;

    private transient String mServerMixUrl;

    private transient String mServerShareUrl;

    private transient String mServerCoverUrl;

    private transient String mServerUsername;

    private transient List<String> mServerTags;

    private transient long mServerSize;

    /**
     * Not transient, so toJson stores it; it starts as true for a new instance.
     */
    private boolean mCanBeRecorded = true;

    /**
     * Parses mTags on first use and caches the list. A later direct write to mTags is not seen
     * until mServerTags is replaced, which setTags does.
     */
    private List<String> getServerTags() {
        if (mServerTags == null && mTags != null) {
            mServerTags = MixJsonCodec.parseTags(mTags);
        }
        return mServerTags;
    }

    /**
     * Appends a Music built from the track's title, artist and a 500x500 cover, then rewrites
     * mMetadata from the whole list so both forms hold the same entries. It uses mMusics directly,
     * so the list must already exist, set by the builder, an update or getListMusics. A null track
     * is ignored.
     */
    public void addTrackToMetadata(Track music) {
        if (music != null) {
            mMusics.add(new Music.Builder().setTitle(music.getTrackName())
                    .setArtist(music.getTrackArtist())
                    .setCoverUri(music.getCover(500, 500))
                    .build());

            mMetadata = MixJsonCodec.musicsToJson(mMusics).toString();
        }
    }

    public boolean canBeRecorded() {
        return mCanBeRecorded;
    }

    /**
     * Width and height are ignored. A local cover URI wins; otherwise the server cover URL is
     * returned, which may be null.
     */
    @Override
    public String getCover(int width, int height) {
        // If local cover not null => use it
        if (mCoverUri != null) {
            return mCoverUri;

            // Else, return server cover if exists (or null)
        } else {
            return mServerCoverUrl;
        }
    }

    /**
     * Unboxes mDuration, so the duration must already be set by the builder, setDuration or an
     * update; a null Long cannot be unboxed.
     */
    @Override
    public long getTrackDuration() {
        return mDuration;
    }

    @Override
    public String getTrackName() {
        return mName;
    }

    @Override
    public String getTrackArtist() {
        return mServerUsername;
    }

    @Override
    public String getTrackAlbum() {
        return null;
    }

    /**
     * The string is built once from the duration cut to an int and then cached. setDuration and
     * the update methods do not clear the cached string.
     */
    @Override
    public String getTrackReadableDuration() {

        if (mReadableDuration == null) {
            mReadableDuration = Tracks.buildReadableDuration(mDuration.intValue());
        }

        return mReadableDuration;
    }

    @Override
    public float getBPM() {
        return mBPM;
    }

    public String getDataUri() {
        return mDataUri;
    }

    /**
     * The same fixed type code is returned for every mix, whatever its fields hold.
     */
    @Override
    public int getDataType() {
        return 700;
    }

    /**
     * Uses String.valueOf on the boxed id, so a mix whose _id is null yields the text "null".
     */
    @Override
    public String getDataId() {
        return String.valueOf(_id);
    }

    @Override
    public void setBPM(float BPM) {
        mBPM = BPM;
    }

    @Override
    public void setSourceId(int sourceId) {
        this.mSourceId = sourceId;
    }

    @Override
    public int getSourceId() {
        return mSourceId;
    }

    /**
     * Clears only the server id; the server URLs, username, tags and size stay as they were.
     */
    public void removeServerInfo() {
        mServerMixId = null;
    }

    /**
     * Parses the JSON into a temporary instance and copies its fields across. Transient fields
     * come back at their defaults there, so server URLs, username, size and source id end up null
     * or zero. The music list and tag list are rebuilt from the stored mMetadata and mTags by the
     * getters.
     */
    @Override
    public void fromJson(String jsonData) {
        RenvozaMix mixFromJson = gson.fromJson(jsonData, RenvozaMix.class);

        this._id = mixFromJson._id;

        this.mName = mixFromJson.mName;
        this.mDuration = mixFromJson.mDuration;

        this.mAudioFormat = mixFromJson.getAudioFormat();
        this.mDataUri = mixFromJson.getDataUri();
        this.mCoverUri = mixFromJson.mCoverUri;
        this.mIsLiked = mixFromJson.isLiked();

        this.mMetadata = mixFromJson.getMetadata();
        this.mBPM = mixFromJson.getBPM();

        this.mServerMixId = mixFromJson.getServerMixId();

        this.mSourceId = mixFromJson.getSourceId();

        this.mMusics = mixFromJson.getListMusics();

        this.mServerMixUrl = mixFromJson.getServerMixUrl();
        this.mServerShareUrl = mixFromJson.getServerShareUrl();
        this.mServerCoverUrl = mixFromJson.getServerCoverUrl();
        this.mServerUsername = mixFromJson.getServerUsername();
        this.mServerTags = mixFromJson.getServerTags();
        this.mServerSize = mixFromJson.getServerSize();
        this.mCanBeRecorded = mixFromJson.canBeRecorded();
        // Re-encodes mTags from the parsed list rather than copying the stored string, which keeps
        // both tag forms in step.
        this.mTags = MixJsonCodec.tagsToString(mServerTags);
    }

    @Override
    public String toJson() {
        return gson.toJson(this);
    }

    /**
     * Overwrites the server fields, duration, tags and music list from a scratch. mMetadata is not
     * regenerated, so toJson still writes the earlier metadata string while getListMusics returns
     * the new list. The liked flag is also left untouched here, unlike in the builder's scratch
     * setter.
     */
    public void updateWithRenvozaMixDist(RenvozaScratchMixDist scratchMixDist) {
        this.mServerMixId = scratchMixDist.getScratchId();
        this.mServerMixUrl = scratchMixDist.getScratchUrl();
        this.mServerShareUrl = scratchMixDist.getShareUrl();
        this.mServerCoverUrl = scratchMixDist.getCoverUrl();
        this.mServerUsername = scratchMixDist.getUsername();
        this.mDuration = scratchMixDist.getDuration();
        this.mServerTags = scratchMixDist.getTags();
        this.mMusics = scratchMixDist.getMusics();
        this.mTags = MixJsonCodec.tagsToString(mServerTags);
    }

    public void setCanBeRecorded(boolean canBeRecorded) {
        this.mCanBeRecorded = canBeRecorded;
    }

    //region Getters and Setters
    public AUDIO_FORMAT getAudioFormat() {
        return mAudioFormat;
    }

    public void setAudioFormat(AUDIO_FORMAT audioFormat) {
        mAudioFormat = audioFormat;
    }

    public Long getDuration() {
        return mDuration;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public void setMetadata(String metadata) {
        mMetadata = metadata;
    }

    public String getTags() {
        return mTags;
    }

    /**
     * Reparses the string straight away so both tag forms stay in step.
     */
    public void setTags(String strTags) {
        mTags = strTags;
        this.mServerTags = MixJsonCodec.parseTags(mTags);
    }

    public String getServerCoverUrl() {
        return mServerCoverUrl;
    }

    public void setServerCoverUrl(String coverUrl) {
        mServerCoverUrl = coverUrl;
    }

    public String getServerMixUrl() {
        return mServerMixUrl;
    }

    public void setServerMixUrl(String mixUrl) {
        mServerMixUrl = mixUrl;
    }

    public String getServerShareUrl() {
        return mServerShareUrl;
    }

    public void setServerShareUrl(String serverShareUrl) {
        mServerShareUrl = serverShareUrl;
    }

    public void setDataUri(String uri) {
        mDataUri = uri;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getServerMixId() {
        return mServerMixId;
    }

    public void setServerMixId(String dataId) {
        mServerMixId = dataId;
    }

    public String getServerUsername() {
        return mServerUsername;
    }

    public void setServerUsername(String serverUsername) {
        mServerUsername = serverUsername;
    }

    public long getServerSize() {
        return mServerSize;
    }

    public void setServerSize(long serverSize) {
        mServerSize = serverSize;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
    }

    /**
     * Parses mMetadata on the first call and caches the result. On a JSONException the stack trace
     * is printed and null is returned. mMusics then stays null, so the next call tries to parse
     * again.
     */
    public List<Music> getListMusics() {

        if (mMusics == null) {
            try {
                mMusics = MixJsonCodec.parseMusics(new JSONArray(mMetadata));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mMusics;
    }

    /**
     * Sets only the list; mMetadata is not rewritten, unlike Builder.setListMusics.
     */
    public void setMusics(List<Music> listMusics) {
        this.mMusics = listMusics;
    }

    public void setCoverUri(String coverUri) {
        mCoverUri = coverUri;
    }

    //endregion

    public enum AUDIO_FORMAT {
        WAV,
        MP3
    }

    /**
     * Creates one RenvozaMix up front and fills it in place. build returns that same object, so
     * setter calls made after build still change it.
     */
    public static class Builder {

        private RenvozaMix mRenvozaMix;

        public Builder() {
            mRenvozaMix = new RenvozaMix();
        }

        /**
         * Construct the instance according to given parameters
         *
         * @return RenvozaMix object
         */
        public RenvozaMix build() {
            // Three checks run in turn: an audio format is set; a music list exists with non-empty
            // metadata; and a data URI or a server mix URL is set. For example, setDataUri("")
            // with no server source fails the last check. setListMusics alone satisfies the second
            // check because it sets both the list and the metadata.
            if (mRenvozaMix.mAudioFormat == null) {
                throw new IllegalArgumentException("audio format can't be null");
            }

            if (mRenvozaMix.mMusics == null
                    || mRenvozaMix.mMetadata == null
                    || mRenvozaMix.mMetadata.isEmpty()) {
                throw new IllegalArgumentException("musics can't be null");
            }

            //At least one must be specified
            if ((mRenvozaMix.mDataUri == null || mRenvozaMix.mDataUri.isEmpty())
                    && (mRenvozaMix.mServerMixUrl == null || mRenvozaMix.mServerMixUrl.isEmpty())) {

                throw new IllegalArgumentException("dataUri and mixUrl can't be null or empty");
            }

            return mRenvozaMix;
        }

        public Builder setAudioFormat(RenvozaMix.AUDIO_FORMAT audioFormat) {
            this.mRenvozaMix.mAudioFormat = audioFormat;
            return this;
        }

        public Builder setTitle(String title) {
            this.mRenvozaMix.mName = title;
            return this;
        }

        public Builder setDataUri(String uri) {
            this.mRenvozaMix.mDataUri = uri;
            return this;
        }

        public Builder setIsLike(boolean like) {
            this.mRenvozaMix.mIsLiked = like;
            return this;
        }

        /**
         * Fills the mix from a server mix and assumes MP3. mMusics is replaced by the server list
         * even when earlier metadata is kept, and a null server list makes build fail. The liked
         * flag is not read here.
         */
        public Builder setRenvozaMixDist(RenvozaMixDist mixDist) {
            this.mRenvozaMix.mName = mixDist.getName();
            this.mRenvozaMix.mDuration = mixDist.getDuration();

            //TODO: don't assume anything, and analyse the file format instead.
            this.mRenvozaMix.mAudioFormat = AUDIO_FORMAT.MP3;

            // Metadata is written only when none exists yet, so a value from an earlier
            // setListMusics call wins over the server list.
            if (this.mRenvozaMix.mMetadata == null) {
                this.mRenvozaMix.mMetadata = MixJsonCodec.musicsToJson(mixDist.getMusics()).toString();
            }

            this.mRenvozaMix.mServerMixId = mixDist.getMixId();
            this.mRenvozaMix.mServerMixUrl = mixDist.getMixUrl();
            this.mRenvozaMix.mServerShareUrl = mixDist.getShareUrl();
            this.mRenvozaMix.mServerCoverUrl = mixDist.getCoverUrl();
            this.mRenvozaMix.mServerUsername = mixDist.getUsername();
            this.mRenvozaMix.mDuration = mixDist.getDuration();
            this.mRenvozaMix.mServerTags = mixDist.getTags();
            this.mRenvozaMix.mMusics = mixDist.getMusics();
            this.mRenvozaMix.mServerSize = mixDist.getSize();
            this.mRenvozaMix.mTags = MixJsonCodec.tagsToString(mRenvozaMix.mServerTags);

            return this;
        }

        /**
         * Follows the same steps as setRenvozaMixDist, but for a scratch, and also copies the
         * liked flag.
         */
        public Builder setRenvozaScratchMixDist(RenvozaScratchMixDist scratchMixDist) {
            this.mRenvozaMix.mName = scratchMixDist.getName();
            this.mRenvozaMix.mDuration = scratchMixDist.getDuration();

            //TODO: don't assume anything, and analyse the file format instead.
            this.mRenvozaMix.mAudioFormat = AUDIO_FORMAT.MP3;

            if (this.mRenvozaMix.mMetadata == null) {
                this.mRenvozaMix.mMetadata = MixJsonCodec.musicsToJson(scratchMixDist.getMusics()).toString();
            }

            this.mRenvozaMix.mServerMixId = scratchMixDist.getScratchId();
            this.mRenvozaMix.mServerMixUrl = scratchMixDist.getScratchUrl();
            this.mRenvozaMix.mServerShareUrl = scratchMixDist.getShareUrl();
            this.mRenvozaMix.mServerCoverUrl = scratchMixDist.getCoverUrl();
            this.mRenvozaMix.mServerUsername = scratchMixDist.getUsername();
            this.mRenvozaMix.mDuration = scratchMixDist.getDuration();
            this.mRenvozaMix.mServerTags = scratchMixDist.getTags();
            this.mRenvozaMix.mMusics = scratchMixDist.getMusics();
            this.mRenvozaMix.mServerSize = scratchMixDist.getSize();
            this.mRenvozaMix.mIsLiked = scratchMixDist.isLiked();
            this.mRenvozaMix.mTags = MixJsonCodec.tagsToString(mRenvozaMix.mServerTags);
            return this;
        }

        /**
         * Sets the list and its JSON metadata together, which is what the musics check in build
         * requires.
         */
        public Builder setListMusics(List<Music> listMusic) {
            this.mRenvozaMix.mMusics = listMusic;
            this.mRenvozaMix.mMetadata = MixJsonCodec.musicsToJson(listMusic).toString();
            return this;
        }

        public Builder setCoverUri(String coverUri) {
            this.mRenvozaMix.mCoverUri = coverUri;
            return this;
        }

        /**
         * The long is boxed into mDuration. Whichever of this and the server setters runs last
         * decides the duration.
         */
        public Builder setDuration(long duration) {
            this.mRenvozaMix.mDuration = duration;
            return this;
        }
    }
}
