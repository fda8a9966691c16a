/*
 * Stands for the Deezer track model of the multisource SDK's Deezer source (the tracks Deezer's API
 * returns). Deezer can't be reached here, so no instance is ever made; the type only tells Deezer
 * items apart from others.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.belberio.android.sdk.multisource.datamodels.Track;

public abstract class DeezerTrack implements Track {
}
