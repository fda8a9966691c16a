package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

/**
 * Information about the mixes uploaded by a user
 */
public class OldRenvozaMixInfo {
    /**
     * Indicate if the user has any mixes
     */
    @SerializedName("hasmixes")
    private boolean mHasMixes;

    /**
     * Number of uploaded mixes by the user
     */
    @SerializedName("nbmixes")
    private int mNbMixes;

    /**
     * {@code OldRenvozaMixInfo.Builder} for easier construction of an {@code OldRenvozaMixInfo}
     */
    public static class Builder {

        /**
         * No validation: build() accepts the defaults false and 0.
         */
        private OldRenvozaMixInfo mOldRenvozaMixInfo;

        public Builder() {
            mOldRenvozaMixInfo = new OldRenvozaMixInfo();
        }

        /**
         * Set the hasMixes
         *
         * @param pHasMixes hasMixes
         * @return this same {@code Builder}
         */
        public Builder setHasMixes(boolean pHasMixes) {
            // hasMixes and nbMixes are set independently, and nothing keeps them consistent.
            mOldRenvozaMixInfo.mHasMixes = pHasMixes;
            return this;
        }

        /**
         * Set the nbMixes
         *
         * @param pNbMixes nbMixes
         * @return this same {@code Builder}
         */
        public Builder setNbMixes(int pNbMixes) {
            mOldRenvozaMixInfo.mNbMixes = pNbMixes;
            return this;
        }

        /**
         * Generate the built {@code OldRenvozaMixInfo}
         *
         * @return {@code OldRenvozaMixInfo}
         */
        public OldRenvozaMixInfo build() {
            return mOldRenvozaMixInfo;
        }
    }

    /**
     * Return the number of mixes the user has already uploaded
     *
     * @return int
     */
    public int getNbMixes() {
        return mNbMixes;
    }

    /**
     * Return if the user has ever uploaded any mixes
     *
     * @return boolean
     */
    public boolean hasMixes() {
        return mHasMixes;
    }
}
