package com.belberio.android.sdk.multisource.datamodels;

/**
 * A user item exposing only its name.
 */
public interface User extends Data {
    String getName();
}
