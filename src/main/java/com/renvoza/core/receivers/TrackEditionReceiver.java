package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcast carrying a track's edited metadata; unlike the other receivers, no unregister
 * helper is offered here.
 */
public abstract class TrackEditionReceiver extends BroadcastReceiver {

    /**
     * Public so other components can match this action.
     */
    public static final String ACTION_TRACK_EDITED = "TrackEditionReceiver.ACTION_TRACK_EDITED";

    private static final String TRACK_ID_ARG = "TrackEditionReceiver.TRACK_ID_ARG";
    private static final String TRACK_NAME_ARG = "TrackEditionReceiver.TRACK_NAME_ARG";
    private static final String TRACK_ALBUM_ARG = "TrackEditionReceiver.TRACK_ALBUM_ARG";
    private static final String TRACK_ARTIST_ARG = "TrackEditionReceiver.TRACK_ARTIST_ARG";
    private static final String TRACK_COVER_ARG = "TrackEditionReceiver.TRACK_COVER_ARG";

    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(ACTION_TRACK_EDITED);
    }

    protected Context context;

    public TrackEditionReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sends a track edited broadcast, encapsulated in a TrackEditionReceiver.ACTION_TRACK_EDITED intent.
     *
     * @param context     the context to use to send the broadcast.
     * @param trackID     the id of the track which have been edited.
     * @param tracktName  the new name of the edited track (can be null).
     * @param trackAlbum  the new album of the track (can be null).
     * @param trackArtist the new artist of the track (can be null).
     * @param trackCover  the new cover of the track (can be null).
     */
    public static void sendTrackEdited(Context context, String trackID, String tracktName, String trackAlbum, String trackArtist, String trackCover) {

        // The id is required because listeners match the edit to a track by it; the other fields
        // may be null, meaning unchanged.
        if (trackID == null) {
            throw new IllegalArgumentException("Id of the track can not be null");
        }

        Intent intent = new Intent(ACTION_TRACK_EDITED);

        intent.putExtra(TRACK_ID_ARG, trackID);
        intent.putExtra(TRACK_NAME_ARG, tracktName);
        intent.putExtra(TRACK_ALBUM_ARG, trackAlbum);
        intent.putExtra(TRACK_ARTIST_ARG, trackArtist);
        intent.putExtra(TRACK_COVER_ARG, trackCover);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers the specified TrackEditionReceiver to receive tracks notifications.
     *
     * @param trackEditionReceiver the track edition receiver
     */
    public static void register(TrackEditionReceiver trackEditionReceiver) {
        LocalBroadcastManager.getInstance(trackEditionReceiver.context).registerReceiver(trackEditionReceiver, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case ACTION_TRACK_EDITED: {

                // trackID stays null only if the intent was not built by sendTrackEdited.
                String trackID = null;
                String newTrackName = null;
                String newTrackArtist = null;
                String newTrackAlbum = null;
                String newTrackCover = null;

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    trackID = bundle.getString(TRACK_ID_ARG);
                    newTrackName = bundle.getString(TRACK_NAME_ARG);
                    newTrackAlbum = bundle.getString(TRACK_ALBUM_ARG);
                    newTrackArtist = bundle.getString(TRACK_ARTIST_ARG);
                    newTrackCover = bundle.getString(TRACK_COVER_ARG);

                }
                // Argument order is name, album, artist, cover, which differs from the order of
                // the local variables above.
                onTrackEdited(trackID, newTrackName, newTrackAlbum, newTrackArtist, newTrackCover);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown action " + intent.getAction());
        }
    }

    public abstract void onTrackEdited(String trackID, String newTrackName, String newTrackAlbum, String newTrackArtist, String newTrackCover);
}
