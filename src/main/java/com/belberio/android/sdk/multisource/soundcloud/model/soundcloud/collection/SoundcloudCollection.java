/*
 * Generic Gson target for answers that wrap their items in a "collection" array; subclasses fix
 * the element type so Gson knows what to build.
 */
package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A Soundcloud collection: {"collection":[...]}.
 */
public class SoundcloudCollection<T> {

    @SerializedName("collection")
    private List<T> list;

    /**
     * @return the items; an answer without the key gives an empty list.
     */
    public List<T> getList() {
        // The empty list is kept, so a caller may add to it and get the same list back later.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
