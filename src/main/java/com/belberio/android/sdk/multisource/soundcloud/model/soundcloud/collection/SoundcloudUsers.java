package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudUser;

/**
 * A collection of Soundcloud users (followers, followings).
 */
public class SoundcloudUsers extends SoundcloudCollection<SoundcloudUser> {
}
