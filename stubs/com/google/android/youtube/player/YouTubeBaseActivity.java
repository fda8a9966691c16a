/*
 * Stands for com.google.android.youtube.player.YouTubeBaseActivity of the YouTube Android Player
 * API, which no public registry serves: the activity that hosts YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, unlike the real class, which manages the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
