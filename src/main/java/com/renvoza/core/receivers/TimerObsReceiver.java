/*
 * Relays three timer events through LocalBroadcastManager: a deck's time, a dranera start with its
 * time to end and deck, and a recording time. Each static send method builds one intent with its
 * own action and int extras. register subscribes the receiver to all three actions through its
 * stored context. onReceive unpacks the ints and dispatches to the matching callback. Values pass
 * through unchanged, with no unit conversion or range check.
 */
package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts for deck time, dranera start and recording time; only onDraneraStart must be
 * implemented.
 */
public abstract class TimerObsReceiver extends BroadcastReceiver {

    /**
     * Update time and dranera start share DATA_DECK, while recording time uses its own key with no
     * deck.
     */
    private static final String DATA_TIME = "TimeObs.Data.time";
    /**
     * All extra keys are private and always carry ints: the send methods here write them and
     * onReceive reads them with getInt.
     */
    private static final String DATA_TIME_TO_END = "TimeObs.Data.timeToEnd";
    private static final String DATA_DECK = "TimeObs.Data.deck";

    private static final String DATA_TIME_RECORD = "TimeObs.Data.time.record";

    /**
     * Action strings must stay distinct, since onReceive switches on them and each maps to a
     * different callback.
     */
    private static final String ACTION_UPDATE_TIME_DECK = "NotificationTimerObs.updateTimeDeck";
    private static final String ACTION_DRANERA_START = "NotificationTimerObs.draneraStart";
    private static final String ACTION_UPDATE_TIME_RECORD = "NotificationTimerObs.updateTimeRecord";

    /**
     * Built once in the static block and shared by every instance.
     */
    private static final IntentFilter intentFilter = new IntentFilter();

    static {
        intentFilter.addAction(ACTION_UPDATE_TIME_DECK);
        intentFilter.addAction(ACTION_DRANERA_START);
        intentFilter.addAction(ACTION_UPDATE_TIME_RECORD);
    }

    /**
     * Used by register and unregister to reach the LocalBroadcastManager, so the same receiver
     * object must be passed to both.
     */
    protected Context context;

    public TimerObsReceiver(Context context) {
        this.context = context;
    }

    /**
     * For example, sendUpdateTimeDeck(ctx, 1500, 1) reaches onUpdateTimeDeck(1500, 1) on each
     * registered receiver.
     */
    public static void sendUpdateTimeDeck(Context context, int time, int deck) {
        Intent intent = new Intent(ACTION_UPDATE_TIME_DECK);
        intent.putExtra(DATA_TIME, time);
        intent.putExtra(DATA_DECK, deck);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDraneraStart(Context context, int timeToEnd, int deck) {
        Intent intent = new Intent(ACTION_DRANERA_START);
        intent.putExtra(DATA_TIME_TO_END, timeToEnd);
        intent.putExtra(DATA_DECK, deck);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUpdateTimeRecord(Context context, int time) {
        Intent intent = new Intent(ACTION_UPDATE_TIME_RECORD);
        intent.putExtra(DATA_TIME_RECORD, time);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void register(TimerObsReceiver timerObsReceiver) {
        LocalBroadcastManager.getInstance(timerObsReceiver.context).registerReceiver(timerObsReceiver, intentFilter);
    }

    public static void unregister(TimerObsReceiver timerObsReceiver) {
        LocalBroadcastManager.getInstance(timerObsReceiver.context).unregisterReceiver(timerObsReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case ACTION_UPDATE_TIME_DECK: {
                int time = 0;
                // Missing extras or keys give 0 for both values, so such an intent reports deck 0
                // at time 0.
                int deck = 0;

                Bundle data = intent.getExtras();
                if (data != null) {
                    time = data.getInt(DATA_TIME);
                    deck = data.getInt(DATA_DECK);
                }

                onUpdateTimeDeck(time, deck);
                break;
            }
            case ACTION_DRANERA_START: {
                // The same defaults apply here: without extras, onDraneraStart gets a time to end
                // of 0 on deck 0.
                int timeToEnd = 0;
                int deck = 0;

                Bundle data = intent.getExtras();
                if (data != null) {
                    timeToEnd = data.getInt(DATA_TIME_TO_END);
                    deck = data.getInt(DATA_DECK);
                }

                onDraneraStart(timeToEnd, deck);
                break;
            }
            case ACTION_UPDATE_TIME_RECORD: {
                int time = 0;

                Bundle data = intent.getExtras();
                if (data != null) {
                    // Reads only the record key; a deck value sent with this action would be
                    // ignored.
                    time = data.getInt(DATA_TIME_RECORD);
                }

                onUpdateTimeRecord(time);
                break;
            }
            // Any other action, for example from a direct onReceive call, throws
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * The default does nothing, so subclasses that ignore deck time need not override it.
     */
    public void onUpdateTimeDeck(int time, int deck) {
    }

    public abstract void onDraneraStart(int timeToEnd, int deck);

    public void onUpdateTimeRecord(int time) {
    }
}
