/*
 * Stands for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube Android
 * Player API, which no public registry serves: why a player could not be initialized.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    DEVELOPER_KEY_INVALID;

    public boolean isUserRecoverableError() {
        return false;
    }
}
