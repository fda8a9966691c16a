/*
 * Gives every Soundcloud model the source id the Data interface asks for; transient keeps Gson
 * from reading or writing it, so it is set after parsing.
 */
package com.belberio.android.sdk.multisource.soundcloud.model;

import com.belberio.android.sdk.multisource.datamodels.Data;

/**
 * Base of the Soundcloud models: keeps the id of the source that served the item. The source id is
 * not part of the JSON.
 */
public abstract class SoundcloudItem implements Data {

    private transient int sourceId;

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
