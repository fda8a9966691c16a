/*
 * Holds one playlist track row as public fields named like the columns, linking to its playlist
 * through playlist_id and recording where the track came from (source id, original track id, data
 * type) and its rank.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.database.model;

/**
 * Playlist item row stored by cupboard; the column names are the field names.
 */
public class PlaylistItem {

    public Long _id;
    public long playlist_item_id;
    public long playlist_id;
    public String playlist_item_title;
    public String playlist_item_artist;
    public String playlist_item_album;
    public String playlist_item_cover;
    public int playlist_item_duration;
    /**
     * JSON of the original track.
     */
    public String playlist_item_info;
    public int playlist_item_data_type;
    public int playlist_item_source_id;
    public String playlist_item_origin_track_id;
    public long playlist_item_date_added;
    public long playlist_item_date_modified;
    /**
     * Position in the playlist, from 0.
     */
    public int playlist_item_rank;
}
