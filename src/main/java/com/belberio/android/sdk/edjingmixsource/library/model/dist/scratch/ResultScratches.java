/*
 * Holds the scratches that Gson reads from the response's "scratches" array; getItems returns that
 * list, or null when the key is absent.
 */
package com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Scratches Result
 */
public class ResultScratches {

    @SerializedName("scratches")
    private List<RenvozaScratchMixDist> mItems;

    /**
     * @return list of scratches
     */
    public List<RenvozaScratchMixDist> getItems() {
        return mItems;
    }
}
