/*
 * Passes a reorder of a list, given as start and end positions, from a sender to listeners inside
 * the process through LocalBroadcastManager. sendOrderChanged puts both positions in one intent.
 * register subscribes a receiver to that single action through the context the receiver was built
 * with. onReceive hands the two ints to the abstract onOrderChanged. Positions pass through
 * exactly as given, with no range check.
 */
package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class SearchOrderReceiver extends BroadcastReceiver {

    /**
     * Private keys: sendOrderChanged writes them and onReceive reads them back, so a position sent
     * any other way arrives as 0.
     */
    private static final String KEY_START_POS = "SearchOrderReceiverReceiver.ARG_START_POS";
    private static final String KEY_END_POS = "SearchOrderReceiverReceiver.ARG_END_POS";

    private static final String ACTION_ORDER_CHANGED = "SearchOrderReceiverReceiver.ACTION_ORDER_CHANGED";

    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(ACTION_ORDER_CHANGED);
    }

    protected Context context;

    public SearchOrderReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sends an message contains when and where the selected track has been swipe.
     *
     * @param context the context to use to send the broadcast
     */
    public static void sendOrderChanged(Context context, int startPos, int endPos) {
        // For example, sendOrderChanged(ctx, 2, 5) makes each registered receiver get
        // onOrderChanged(2, 5).
        Intent intent = new Intent(ACTION_ORDER_CHANGED);
        intent.putExtra(KEY_START_POS, startPos);
        intent.putExtra(KEY_END_POS, endPos);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers the specified SearchOrderReceiver to receive order broadcast.
     *
     * @param orderReceiver the order broadcast receiver
     */
    public static void register(SearchOrderReceiver orderReceiver) {
        LocalBroadcastManager.getInstance(orderReceiver.context).registerReceiver(orderReceiver, intentFilter);
    }

    /**
     * Unregisters the specified SearchOrderReceiver.
     *
     * @param orderReceiver the order broadcast receiver to unregister
     */
    public static void unregister(SearchOrderReceiver orderReceiver) {
        LocalBroadcastManager.getInstance(orderReceiver.context).unregisterReceiver(orderReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case ACTION_ORDER_CHANGED: {
                // Only a fully missing extras bundle throws. If extras exist but one key is
                // absent, getInt returns 0 for that position.
                if (intent.getExtras() == null) {
                    throw new IllegalArgumentException("Missings ARG_START_POS or ARG_END_POS, please use sendOrderChanged");
                }

                onOrderChanged(
                        intent.getExtras().getInt(KEY_START_POS),
                        intent.getExtras().getInt(KEY_END_POS));
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * Runs on the main thread, where LocalBroadcastManager delivers intents sent with
     * sendBroadcast.
     */
    protected abstract void onOrderChanged(int startPos, int endPos);
}
