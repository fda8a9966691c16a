/*
 * Stands for com.google.android.youtube.player.YouTubePlayer of the YouTube Android Player API,
 * which no public registry serves: the player handed to OnInitializedListener.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
