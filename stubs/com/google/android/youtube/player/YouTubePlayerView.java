/*
 * Stands for com.google.android.youtube.player.YouTubePlayerView of the YouTube Android Player API,
 * which no public registry serves. This view holds the video it is given; a tap on it, or play(),
 * hands the video to the app that opens YouTube links (ACTION_VIEW on its watch URL).
 */
package com.google.android.youtube.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private String videoId;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Here the listener is called before initialize returns, while the real view reports the
        // outcome later, once the YouTube service answers.
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private void openVideo() {
        if (videoId == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + videoId));
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens the video link
        }
    }

    private class Player implements YouTubePlayer {

        @Override
        public void cueVideo(String id) {
            videoId = id;
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo();
                }
            });
        }

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
            openVideo();
        }

        @Override
        public void play() {
            openVideo();
        }

        @Override
        public void setFullscreen(boolean value) {
            // Only recorded here; the view never switches to full screen.
            fullscreen = value;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            // Only recorded here; no fullscreen button is ever drawn.
            showFullscreenButton = show;
        }
    }
}
