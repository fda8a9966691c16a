/*
 * Gson target for the server's mixes answer: the "mixes" array fills a list that getItems never
 * returns as null.
 */
package com.belberio.android.sdk.multisource.edjingmix.model.dist;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to return the list of mixes the server holds for a device
 */
public class ResultMixes {

    /**
     * Mixes of the device
     */
    @SerializedName("mixes")
    private List<RenvozaMixDist> mItems;

    /**
     * Return the mixes; an answer without the key gives an empty list.
     *
     * @return {@code List<RenvozaMixDist>}
     */
    public List<RenvozaMixDist> getItems() {
        // Gson leaves the field null when the key is absent; the empty list is stored, so later
        // calls return the same instance.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        return mItems;
    }
}
