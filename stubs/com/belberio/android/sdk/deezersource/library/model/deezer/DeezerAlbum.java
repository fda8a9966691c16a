/*
 * Stands for the Deezer album model of the multisource SDK's Deezer source (the albums Deezer's API
 * returns). Deezer can't be reached here, so no instance is ever made; the type only tells Deezer
 * items apart from others.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.belberio.android.sdk.multisource.datamodels.Album;

public abstract class DeezerAlbum implements Album {
}
