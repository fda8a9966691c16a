/*
 * Gson target for a track's play answer: the outer object wraps a media object whose http url is
 * where the track's audio is read; missing keys read as null.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /tracks/{urn}/play: where the audio of a track can be read.
 */
public class SoundcloudTrackMedia {

    @SerializedName("media")
    private Media media;

    public Media getMedia() {
        return media;
    }

    public static class Media {

        /**
         * Progressive HTTP url of the audio.
         */
        @SerializedName("http_url")
        private String httpUrl;

        public String getHttpUrl() {
            return httpUrl;
        }
    }
}
