/*
 * Radio view of Data that adds only the radio's name.
 */
package com.belberio.android.sdk.multisource.datamodels;

public interface Radio extends Data {
    String getRadioName();
}
