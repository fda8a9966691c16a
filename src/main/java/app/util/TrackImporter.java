/*
 * Puts the given tracks in the shared QueueManager, then opens DraneraActivity with an explicit
 * intent from the caller's activity.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.activities.dranera.DraneraActivity;

import java.util.List;

import app.dranera.QueueManager;

/**
 * Starts the dranera with a list of tracks: they are queued, and the dranera screen, which starts
 * the dranera from the queue, is opened.
 */
public final class TrackImporter {

    private TrackImporter() {
    }

    public static void importTracks(Activity activity, List<Track> tracks) {
        // The queue is filled before the activity starts, so the screen finds the tracks already
        // queued when it reads the queue.
        QueueManager.getInstance().addAllToQueue(tracks);
        activity.startActivity(new Intent(activity, DraneraActivity.class));
    }
}
