/*
 * Owns at most one MediaPlayer at a time. play always stops the current player first, then
 * prepares the new url asynchronously. The prepared, completion and error listeners act only while
 * their player is still the current one. While the preview plays, a main-thread runnable
 * repeatedly turns the playback position into a sweep angle. status and sweepAngle are kept even
 * without a button, and both are pushed to the button whenever they change.
 */
package com.renvoza.core.preview;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvoza.edjingscratch.leaderboard.ui.PlayPauseButton;

import java.io.IOException;

/**
 * Plays one preview at a time from its url and shows its state and progress on the play / pause
 * button set last. Playing the url that is already loading or playing stops it.
 */
public class PreviewController {

    private static final String TAG = "PreviewController";

    /**
     * Delay between two progress updates of the button, in ms.
     */
    private static final long PROGRESS_UPDATE_DELAY = 50;

    private final Context context;
    /**
     * Bound to the main looper, so progress ticks update the button on the UI thread wherever play
     * was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private String url;
    private int status = PlayPauseButton.STATUS_STOPPED;
    private float sweepAngle;
    private PlayPauseButton playPauseButton;

    /**
     * The updater reschedules itself every 50 ms and ends on its own once the status is no longer
     * playing. For example, at 15000 ms of a 60000 ms preview the angle is 360 × 15000 / 60000 =
     * 90. A duration of 0 or less is skipped, which avoids a division by zero.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && status == PlayPauseButton.STATUS_PLAYING) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    setSweepAngle(360f * mediaPlayer.getCurrentPosition() / duration);
                }
                handler.postDelayed(this, PROGRESS_UPDATE_DELAY);
            }
        }
    };

    public PreviewController(Context context) {
        // Only the application context is kept, so a long-lived controller does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the preview of the url, after stopping the one in progress; stops it instead when it
     * is the one in progress.
     */
    public void play(String url) {
        // A repeat of the same url while it is loading or playing works as a toggle. play("a")
        // twice stops "a", while play("b") stops "a" and then starts "b".
        if (url != null && url.equals(this.url) && status != PlayPauseButton.STATUS_STOPPED) {
            stop();
            return;
        }
        // stop runs before anything else, so only one player ever exists. play(null) therefore
        // just stops.
        stop();
        if (url == null) {
            return;
        }

        this.url = url;
        final MediaPlayer player = new MediaPlayer();
        // Set before the listeners are attached. Each listener compares its player to this field,
        // so callbacks from a player that was already replaced are ignored.
        mediaPlayer = player;
        setStatus(PlayPauseButton.STATUS_LOADING);
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    mp.start();
                    setStatus(PlayPauseButton.STATUS_PLAYING);
                    // The progress loop starts only once playback has begun, after asynchronous
                    // preparation.
                    handler.post(progressUpdater);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    stop();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "preview error " + what + "/" + extra + " for " + PreviewController.this.url);
                if (mp == mediaPlayer) {
                    stop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener as well.
                return true;
            }
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            // Preparation runs in the background, and onPrepared starts playback later on.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "cannot play preview " + url, e);
            stop();
        }
    }

    /**
     * Stops and frees the preview in progress, if any; the button goes back to stopped.
     */
    public void stop() {
        // The pending tick is removed first, so no progress update runs after the player is
        // released.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is cleared before release, so callbacks from the old player no longer
            // match it.
            mediaPlayer = null;
            player.release();
        }
        url = null;
        setStatus(PlayPauseButton.STATUS_STOPPED);
        setSweepAngle(0f);
    }

    /**
     * Stops the preview and forgets the button; to call when the screen is destroyed.
     */
    public void release() {
        stop();
        // The button is forgotten, so the controller does not keep a view of a destroyed screen.
        playPauseButton = null;
    }

    /**
     * @return {@link PlayPauseButton#STATUS_STOPPED}, {@link PlayPauseButton#STATUS_LOADING} or
     * {@link PlayPauseButton#STATUS_PLAYING}
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the progress of the preview in degrees, 0 to 360
     */
    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * The button that shows the state and progress from now on.
     */
    public void setPlayPauseButton(PlayPauseButton playPauseButton) {
        // Setting a button does not push the current state to it. Callers can read getStatus and
        // getSweepAngle to draw it.
        this.playPauseButton = playPauseButton;
    }

    private void setStatus(int status) {
        this.status = status;
        if (playPauseButton != null) {
            playPauseButton.setStatus(status);
        }
    }

    private void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        if (playPauseButton != null) {
            playPauseButton.setSweepAngle(sweepAngle);
        }
    }
}
