/*
 * A plain record with public fields, mapped one field per column.
 */
package com.renvoza.core.models;

/**
 * Sound system preload data (BPM, beat grid, cue points) stored per track by Cupboard in the
 * PreLoadData table. The trackId field is the "trackID" column (SQLite column names are
 * case-insensitive).
 */
public class PreLoadData {

    /**
     * Long rather than long so it can stay null until Cupboard stores the row for the first time
     * and fills in the id.
     */
    public Long _id;

    public String trackId;

    /**
     * True when the data comes from the sound system analysis, false once the user changed it.
     */
    public boolean isOriginalPreloadData;

    public String jsonPreloadData;

    /**
     * Cupboard needs a no-argument constructor to build objects from rows it reads.
     */
    public PreLoadData() {
    }

    /**
     * Leaves _id null, so storing the result inserts a new row.
     */
    public PreLoadData(String trackId, boolean isOriginalPreloadData, String jsonPreloadData) {
        this.trackId = trackId;
        this.isOriginalPreloadData = isOriginalPreloadData;
        this.jsonPreloadData = jsonPreloadData;
    }
}
