/*
 * Holds one playlist row as public fields, one per column, with _id as the boxed row key and
 * playlist_state telling a live playlist from a deleted one.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.database.model;

/**
 * Playlist row stored by cupboard; the column names are the field names.
 */
public class Playlist {

    public Long _id;
    public long playlist_id;
    public String playlist_name;
    public int playlist_number_of_track;
    public long playlist_date_added;
    public long playlist_date_modified;
    /**
     * 0 for a live playlist, 1 for a deleted one.
     */
    public int playlist_state;
}
