/*
 * Integer codes for each kind of item, grouped by source. Each source owns its own block of one
 * hundred. The block's base value (100, 200, up to 1300) is the first kind listed for that source,
 * and its other kinds sit at small offsets above it.
 */
package com.belberio.android.sdk.multisource.datamodels;

/**
 * Holds plain int constants only, so any value from Data.getDataType can be compared with them.
 * Integer division by 100 yields the block number, e.g. TIDAL_ALBUM 1302 / 100 = 13.
 */
public class DataTypes {
    /*
        LOCAL
     */
    public static final int LOCAL_TRACK = 100;
    public static final int LOCAL_ARTIST = 101;
    public static final int LOCAL_ALBUM = 102;
    public static final int LOCAL_PLAYLIST = 103;

    /*
        DEEZER
     */
    public static final int DEEZER_TRACK = 200;
    public static final int DEEZER_ARTIST = 201;
    public static final int DEEZER_ALBUM = 202;
    public static final int DEEZER_PLAYLIST = 203;
    public static final int DEEZER_RADIO = 204;
    public static final int DEEZER_GENRE = 205;
    /**
     * User codes do not share one offset: here the user is at 210, leaving 206 to 209 unassigned,
     * while Spotify's user is at 305.
     */
    public static final int DEEZER_USER = 210;

    /*
        SPOTIFY
     */

    public static final int SPOTIFY_TRACK = 300;
    public static final int SPOTIFY_ARTIST = 301;
    public static final int SPOTIFY_ALBUM = 302;
    public static final int SPOTIFY_PLAYLIST = 303;
    public static final int SPOTIFY_GENRE = 304;
    public static final int SPOTIFY_USER = 305;

    /*
        SOUNDCLOUD
     */

    public static final int SOUNDCLOUD_TRACK = 400;
    public static final int SOUNDCLOUD_PLAYLIST = 401;
    public static final int SOUNDCLOUD_GENRE = 402;
    public static final int SOUNDCLOUD_USER = 410;

    /*
        NETWORK
     */

    public static final int NETWORK_TRACK = 500;
    public static final int NETWORK_ARTIST = 501;
    public static final int NETWORK_ALBUM = 502;
    public static final int NETWORK_PLAYLIST = 503;
    public static final int NETWORK_USER = 510;

    /*
        MIXCLOUD
     */

    public static final int MIXCLOUD_MIX = 600;
    /**
     * Mixcloud and EDJINGMIX begin their blocks with a mix kind instead of a track. This user code
     * keeps the plus-ten offset used by Deezer, SoundCloud and Network.
     */
    public static final int MIXCLOUD_USER = 610;

    /*
        EDJINGMIX
     */

    public static final int EDJINGMIX_MIX = 700;

    /*
        GOOGLE DRIVE
     */

    public static final int GOOGLE_DRIVE_TRACK = 800;
    /**
     * Google Drive and Dropbox share one layout: track, artist, album and user at offsets zero to
     * three.
     */
    public static final int GOOGLE_DRIVE_ARTIST = 801;
    public static final int GOOGLE_DRIVE_ALBUM = 802;
    public static final int GOOGLE_DRIVE_USER = 803;

    /*
        DROPBOX
     */

    public static final int DROPBOX_TRACK = 900;
    public static final int DROPBOX_ARTIST = 901;
    public static final int DROPBOX_ALBUM = 902;
    public static final int DROPBOX_USER = 903;

    /*
        VIMEO
     */
    public static final int VIMEO_TRACK = 1000;
    /**
     * Vimeo has no artist or album kind; its user follows the playlist at offset two.
     */
    public static final int VIMEO_PLAYLIST = 1001;
    public static final int VIMEO_USER = 1002;

    /*
        DJIT
     */
    public static final int DJIT_TRACK = 1100;
    public static final int DJIT_PLAYLIST = 1101;

    /*
        MWM_RENVOZA
     */
    public static final int MWM_RENVOZA_TRACK = 1200;
    public static final int MWM_RENVOZA_PLAYLIST = 1201;

    /*
        TIDAL
     */
    public static final int TIDAL_TRACK = 1300;
    public static final int TIDAL_PLAYLIST = 1301;
    public static final int TIDAL_ALBUM = 1302;
    /**
     * Tidal places album before artist, the reverse of the local, network and cloud layouts.
     */
    public static final int TIDAL_ARTIST = 1303;
}
