/*
 * Carries deck events through LocalBroadcastManager, so they stay inside the process. Static send
 * methods pack their arguments into an Intent with one of four private actions and extras under
 * the public keys. register subscribes a receiver to exactly those four actions, using the context
 * the receiver was built with. onReceive unpacks the extras and calls one callback per action.
 * Subclasses must implement onAddTrackToDeck; the dranera and downloading callbacks do nothing
 * unless overridden. Registration keeps a reference to the receiver, so it should be passed to
 * unregister before its context goes away.
 */
package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class PlatineReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared by both add-track senders and onReceive. A sender and the receiving branch
     * must use the same key for each value, or the receiver reads defaults instead.
     */
    public static final String DATA_MUSIC_TITLE = "DeckReceiver.Data.musicTitle";
    public static final String DATA_ARTIST_NAME = "DeckReceiver.Data.artistName";
    public static final String DATA_COVER_URI = "DeckReceiver.Data.coverUri";
    public static final String DATA_TRACK_ID = "DeckReceiver.Data.trackID";
    public static final String DATA_DURATION = "DeckReceiver.Data.duration";
    public static final String DATA_PLAY = "DeckReceiver.Data.play";
    public static final String DATA_IS_LOCAL = "DeckReceiver.Data.isLocal";

    /**
     * Read back with getInt, so a broadcast without this key reports deck 0.
     */
    public static final String KEY_DECK_ID = "DeckReceiver.Data.deck";

    /**
     * The two add-track actions carry the same extras and differ only in the deck index onReceive
     * passes: A gives 0, B gives 1.
     */
    private static final String ACTION_ADD_TRACK_TO_DECK_A = "PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_A";
    private static final String ACTION_ADD_TRACK_TO_DECK_B = "PlatineReceiver.ACTION_ADD_TRACK_TO_DECK_B";
    private static final String ACTION_DRANERA_STATE_CHANGED = "PlatineReceiver.ACTION_DRANERA_STATE_CHANGED";

    private static final String ACTION_TRACK_DOWNLOADING = "PlatineReceiver.ACTION_TRACK_DOWNLOADING";

    /**
     * Key used for the dranera state (pass into the closure and responded in dranera state changed).
     */
    public static final String KEY_DRANERA = "PlatineReceiver.Data.DRANERA";

    /**
     * Shared by every instance and filled once in the static block. It decides which actions reach
     * onReceive after register.
     */
    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(ACTION_ADD_TRACK_TO_DECK_A);
        intentFilter.addAction(ACTION_ADD_TRACK_TO_DECK_B);
        intentFilter.addAction(ACTION_DRANERA_STATE_CHANGED);
        intentFilter.addAction(ACTION_TRACK_DOWNLOADING);
    }

    /**
     * Used by register and unregister to look up the LocalBroadcastManager, so both calls must be
     * made on the same receiver object.
     */
    protected Context context;

    public PlatineReceiver(Context context) {
        this.context = context;
    }

    /**
     * Duration is put as a double and read back with getDouble, so both ends must keep that type;
     * otherwise the receiver sees 0.
     */
    public static void sendAddTrackToDeckA(Context context,
                                           String musicTitle, String artistName, String coverUri,
                                           double duration, String trackID, boolean play, boolean isLocal) {
        Intent intent = new Intent(ACTION_ADD_TRACK_TO_DECK_A);
        intent.putExtra(DATA_MUSIC_TITLE, musicTitle);
        intent.putExtra(DATA_ARTIST_NAME, artistName);
        intent.putExtra(DATA_COVER_URI, coverUri);
        intent.putExtra(DATA_DURATION, duration);
        intent.putExtra(DATA_TRACK_ID, trackID);
        intent.putExtra(DATA_PLAY, play);
        intent.putExtra(DATA_IS_LOCAL, isLocal);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same payload as deck A; only the action differs, which makes onReceive report deck index 1.
     */
    public static void sendAddTrackToDeckB(Context context,
                                           String musicTitle, String artistName, String coverUri,
                                           double duration, String trackID, boolean play, boolean isLocal) {
        Intent intent = new Intent(ACTION_ADD_TRACK_TO_DECK_B);
        intent.putExtra(DATA_MUSIC_TITLE, musicTitle);
        intent.putExtra(DATA_ARTIST_NAME, artistName);
        intent.putExtra(DATA_COVER_URI, coverUri);
        intent.putExtra(DATA_DURATION, duration);
        intent.putExtra(DATA_TRACK_ID, trackID);
        intent.putExtra(DATA_PLAY, play);
        intent.putExtra(DATA_IS_LOCAL, isLocal);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an dranera state changed.
     *
     * @param context  the context to use to send the broadcast
     * @param isAuomix True if an dranera is in progress, False if not
     */
    public static void sendDraneraStateChanged(Context context, boolean isAuomix) {
        Intent intent = new Intent(ACTION_DRANERA_STATE_CHANGED);

        intent.putExtra(KEY_DRANERA, isAuomix);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a message to update track downloading for a deck.
     *
     * @param context the context to use to send the broadcast.
     * @param deckId  the deck id.
     */
    public static void sendTrackDownloading(Context context, int deckId) {
        Intent intent = new Intent(ACTION_TRACK_DOWNLOADING);

        intent.putExtra(KEY_DECK_ID, deckId);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers the specified PlatineReceiver to receive platine broadcast.
     *
     * @param deckReceiver the platine broadcast receiver
     */
    public static void register(PlatineReceiver deckReceiver) {
        LocalBroadcastManager.getInstance(deckReceiver.context).registerReceiver(deckReceiver, intentFilter);
    }

    /**
     * Unregisters the specified PlatineReceiver.
     *
     * @param deckReceiver the platine broadcast receiver to unregister
     */
    public static void unregister(PlatineReceiver deckReceiver) {
        LocalBroadcastManager.getInstance(deckReceiver.context).unregisterReceiver(deckReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action must not be null here, since a switch on a null String throws
        // NullPointerException.
        switch (intent.getAction()) {
            case ACTION_ADD_TRACK_TO_DECK_A: {
                String musicTitle = null;
                String artistName = null;
                String coverUri = null;
                String trackID = null;
                double duration = 0;
                boolean play = false;
                // With no extras at all, isLocal stays true. If extras exist but lack
                // DATA_IS_LOCAL, getBoolean returns false, so the two cases give different
                // results.
                boolean isLocal = true;

                Bundle data = intent.getExtras();
                if (data != null) {
                    musicTitle = data.getString(DATA_MUSIC_TITLE);
                    artistName = data.getString(DATA_ARTIST_NAME);
                    coverUri = data.getString(DATA_COVER_URI);
                    trackID = data.getString(DATA_TRACK_ID);
                    duration = data.getDouble(DATA_DURATION);
                    play = data.getBoolean(DATA_PLAY);
                    isLocal = data.getBoolean(DATA_IS_LOCAL);
                }

                // Deck A is reported as index 0.
                onAddTrackToDeck(0, musicTitle, artistName, coverUri, duration, trackID, play, isLocal);
                break;
            }
            case ACTION_ADD_TRACK_TO_DECK_B: {
                String musicTitle = null;
                String artistName = null;
                String coverUri = null;
                String trackID = null;
                double duration = 0;
                boolean play = false;
                boolean isLocal = true;

                Bundle data = intent.getExtras();
                if (data != null) {
                    musicTitle = data.getString(DATA_MUSIC_TITLE);
                    artistName = data.getString(DATA_ARTIST_NAME);
                    coverUri = data.getString(DATA_COVER_URI);
                    trackID = data.getString(DATA_TRACK_ID);
                    duration = data.getDouble(DATA_DURATION);
                    play = data.getBoolean(DATA_PLAY);
                    isLocal = data.getBoolean(DATA_IS_LOCAL);
                }

                // Deck B is reported as index 1.
                onAddTrackToDeck(1, musicTitle, artistName, coverUri, duration, trackID, play, isLocal);
                break;
            }
            case ACTION_DRANERA_STATE_CHANGED: {
                boolean isDranera = false;

                Bundle data = intent.getExtras();
                if (data != null) {
                    isDranera = data.getBoolean(KEY_DRANERA);
                }

                onDraneraStateChanged(isDranera);
                break;
            }
            case ACTION_TRACK_DOWNLOADING: {
                // With no extras, or no KEY_DECK_ID entry, the callback gets 0.
                int deckId = 0;

                Bundle data = intent.getExtras();
                if (data != null) {
                    deckId = data.getInt(KEY_DECK_ID);
                }

                onTrackDownloading(deckId);
                break;
            }
            // An action other than the four above, for example from a direct onReceive call,
            // throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * Delivered on the main thread, as LocalBroadcastManager does for sendBroadcast. nameTrack
     * receives the music title, linkImg the cover URI string, and deckID is 0 or 1.
     */
    public abstract void onAddTrackToDeck(int deckID, String nameTrack, String artistName, String linkImg, double duration, String trackID, boolean play, boolean isLocal);

    /**
     * Optional hook; the flag is false when the broadcast carried no extras.
     */
    public void onDraneraStateChanged(boolean isDranera) {

    }

    public void onTrackDownloading(int deckId) {
    }
}
