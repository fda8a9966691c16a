/*
 * Genre view of Data that adds only a display name.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Genre extends Data {
    String getGenreName();
}
