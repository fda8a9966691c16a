package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local-only broadcasts for library events; subclasses override the empty hooks they care about.
 */
public class LibraryReceiver extends BroadcastReceiver {

    private static final String ACTION_LIB_CLOSED = "LibraryReceiver.ACTION_LIB_CLOSED";
    private static final String ACTION_PLAYLIST_CREATED = "LibraryReceiver.ACTION_PLAYLIST_CREATED";

    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(ACTION_LIB_CLOSED);
        intentFilter.addAction(ACTION_PLAYLIST_CREATED);
    }

    protected Context context;

    /**
     * The context is kept because register and unregister use it to reach the
     * LocalBroadcastManager.
     */
    public LibraryReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sends a library closed broadcast, encapsulated in a LibraryReceiver.ACTION_LIB_CLOSED intent.
     *
     * @param context the context to use to send the broadcast
     */
    public static void sendLibraryClosed(Context context) {
        Intent intent = new Intent(ACTION_LIB_CLOSED);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a playlist created broadcast, encapsulated in a LibraryReceiver.ACTION_PLAYLIST_CREATED intent.
     *
     * @param context the context to use to send the broadcast
     */
    public static void sendPlaylistCreated(Context context) {
        Intent intent = new Intent(ACTION_PLAYLIST_CREATED);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers the specified LibraryReceiver to receive library broadcast.
     *
     * @param libraryReceiver the library broadcast receiver
     */
    public static void register(LibraryReceiver libraryReceiver) {
        LocalBroadcastManager.getInstance(libraryReceiver.context).registerReceiver(libraryReceiver, intentFilter);
    }

    /**
     * Unregisters the specified library broadcast receiver.
     *
     * @param libraryReceiver the library broadcast receiver
     */
    public static void unregister(LibraryReceiver libraryReceiver) {
        LocalBroadcastManager.getInstance(libraryReceiver.context).unregisterReceiver(libraryReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only actions in intentFilter reach this switch once registered; any other action, for
        // example from a direct onReceive call, throws. A null action throws NullPointerException
        // from the string switch.
        switch (intent.getAction()) {
            case ACTION_LIB_CLOSED:
                onLibraryClosed();
                break;
            case ACTION_PLAYLIST_CREATED:
                onPlaylistCreated();
                break;
            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * No-op by default so subclasses override only what they need.
     */
    protected void onLibraryClosed() {

    }

    protected void onPlaylistCreated() {

    }
}
