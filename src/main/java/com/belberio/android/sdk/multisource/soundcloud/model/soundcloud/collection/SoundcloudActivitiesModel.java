package com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;

/**
 * The tracks of the connected user's activity stream (/me/activities).
 */
public class SoundcloudActivitiesModel extends SoundcloudCollection<SoundcloudTrack> {
}
