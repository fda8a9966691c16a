/*
 * Holds the array resource id that addDefaultCategories loads as default categories.
 */
package com.belberio.android.sdk.support;

public final class SupportArrays {

    public static final int support_default_categories = 2130903058;
}
