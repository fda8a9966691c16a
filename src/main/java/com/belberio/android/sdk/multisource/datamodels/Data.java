/*
 * Common contract for an item from any source: an id, a numeric type, a settable source id and a
 * cover string for a requested width and height.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Data {

    String getDataId();

    int getDataType();

    int getSourceId();

    void setSourceId(int sourceId);

    String getCover(int width, int height);

    class Utils {

        /**
         * True for the same reference, or when both data id and source id match. Exactly one null
         * gives false.
         */
        public static boolean equals(Data data1, Data data2) {
            if (data1 == data2) {
                return true;
            }
            if (data1 == null || data2 == null) {
                return false;
            }

            if (data1.getDataId().equals(data2.getDataId()) && data1.getSourceId() == data2.getSourceId()) {
                return true;
            }

            return false;
        }
    }
}
