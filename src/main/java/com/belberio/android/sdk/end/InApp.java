/*
 * Immutable pair of a product sku and its purchase time, written by Gson under the names sku and
 * purchase_time.
 */
package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

/**
 * An in-app product held by the user, as sent in the installation record.
 */
final class InApp {

    @SerializedName("sku")
    private final String mSku;

    @SerializedName("purchase_time")
    private final long mPurchaseTime;

    InApp(String sku, long purchaseTime) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
    }
}
