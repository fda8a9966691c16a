package com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch;

import com.google.gson.annotations.SerializedName;

/**
 * Object to send user actions about a scratch
 */
public class InputScratchLike {

    /**
     * unique identifier to the user
     */
    @SerializedName("user_id")
    private final String mUserId;

    /**
     * Constructor
     *
     * @param userId unique identifier of the user
     */
    public InputScratchLike(String userId) {
        // Rejected here so no like request is ever built without a user; the field is final and
        // cannot be set later.
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId can't be null or empty");
        }

        mUserId = userId;
    }

    /**
     * @return identifier of th user
     */
    public String getUserId() {
        return mUserId;
    }
}
