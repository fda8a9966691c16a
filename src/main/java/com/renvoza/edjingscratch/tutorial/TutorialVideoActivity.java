/*
 * Plays one tutorial video in a full-screen YouTube player. launch puts the video id into an
 * intent extra, and onCreate reads it back, throwing if it is absent. onCreate then initializes
 * the player view with a value decoded once from a Base64 literal into a static field. On success,
 * the player hides its fullscreen button and cues the video unless it restored its own state.
 */
package com.renvoza.edjingscratch.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import app.util.NullChecks;

import com.belberio.apps.renvoza.scratch.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.nio.charset.StandardCharsets;

public class TutorialVideoActivity extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener {

  private static final String INTENT_EXTRA_TUTORIAL_VIDEO_ID =
      "TutorialVideoActivity.INTENT_EXTRA_TUTORIAL_VIDEO_ID";

  /**
   * Decoded once when the class loads and shared by all instances.
   */
  private static final String initValue = decodeInitValue();
  private String videoId;

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial_video);

    // Must run before initialize, because the success callback cues videoId.
    readVideoIdExtra();

    YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player);
    youTubePlayerView.initialize(initValue, this);
  }

  @Override
  public void onInitializationSuccess (YouTubePlayer.Provider provider,
      YouTubePlayer youTubePlayer,
      boolean wasRestored) {
    youTubePlayer.setFullscreen(true);
    youTubePlayer.setShowFullscreenButton(false);
    boolean shouldRestore = wasRestored;
    // A restored player already holds its video, so it is not cued again; cueVideo prepares the
    // video without starting playback.
    if (!shouldRestore) {
      youTubePlayer.cueVideo(videoId);
    }
  }

  /**
   * Failure is ignored, and the screen shows no video.
   */
  @Override
  public void onInitializationFailure (YouTubePlayer.Provider provider,
      YouTubeInitializationResult result) {
  }

  private static String decodeInitValue () {
    byte[] bytes = Base64.decode("QUl6YVN5QWVoRWNoYS00cXpKUVhEbTY4SkdaVjBFSlJGVUQzSHc0",
        Base64.DEFAULT);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  private void readVideoIdExtra () {
    Bundle arguments = getIntent().getExtras();
    // A null extras bundle or a missing key throws, so an intent without this extra cannot start
    // the activity.
    if (arguments != null && arguments.containsKey(INTENT_EXTRA_TUTORIAL_VIDEO_ID)) {
      videoId = arguments.getString(INTENT_EXTRA_TUTORIAL_VIDEO_ID);
    } else {
      throw new IllegalStateException(
          "Must send video id with key INTENT_EXTRA_TUTORIAL_VIDEO_ID to start this activity");
    }
  }

  /**
   * Starts the TutorialVideo activity that plays the given video.
   */
  public static void launch (Context caller, String videoId) {
    // Both arguments are checked before the intent is built.
    NullChecks.requireNotNull(caller);
    NullChecks.requireNotNull(videoId, "Must pass a video id to start this activity");

    Intent intent = new Intent(caller, TutorialVideoActivity.class);
    intent.putExtra(INTENT_EXTRA_TUTORIAL_VIDEO_ID, videoId);

    // A new task is needed when starting from outside an activity
    if (!(caller instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    caller.startActivity(intent);
  }

}
