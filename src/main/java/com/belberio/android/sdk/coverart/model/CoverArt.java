/*
 * Plain cupboard entity with public fields. _id is the row key and stays null until the first
 * insert.
 */
package com.belberio.android.sdk.coverart.model;

/**
 * A looked-up cover art, stored by cupboard; the column names are the field names.
 */
public class CoverArt {

    public Long _id;

    /**
     * Id of the track, album or artist.
     */
    public long mDataId;

    /**
     * Data type of the item: 100 track, 101 artist, 102 album.
     */
    public int mDataType;

    /**
     * "file://" uri of the downloaded image, null when the search found nothing.
     */
    public String mDataUri;

    /**
     * Milliseconds since the epoch of the last use, written by CoverArtDao.updateLastUsage and
     * used to sort getAll.
     */
    public long mTimestampLastUsage;
}
