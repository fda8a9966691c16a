package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection;

/**
 * A page of an explore category.
 */
public class SoundcloudExploreCollection<T> extends SoundcloudCollection<T> {
}
