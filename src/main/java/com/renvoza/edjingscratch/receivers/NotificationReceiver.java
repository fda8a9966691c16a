/*
 * Builds broadcast PendingIntents for the running notification and, when one comes back to this
 * receiver, turns it into a launch of PlatineActivity. getCloseIntent and getStartPlatineIntent
 * both go through createPendingIntent and differ only by action string. onReceive maps the close
 * action to an activity intent that carries a close-app action, and maps the start action to a
 * plain launch.
 */
package com.renvoza.edjingscratch.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvoza.edjingscratch.activities.PlatineActivity;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String ACTION_CLOSE = "NotificationPlayerReceiver.Actions.ACTION_CLOSE";
    private static final String ACTION_START_PLATINE_ACTIVITY = "NotificationPlayerReceiver.Actions.ACTION_START_PLATINE_ACTIVITY";

    public static PendingIntent getCloseIntent(Context context) {
        return createPendingIntent(context, ACTION_CLOSE);
    }

    private static PendingIntent createPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        // From API 23 the PendingIntent is marked immutable. Below that, no flags are passed.
        int flag = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        // Both actions use request code 0. Their intents differ by action, so the system keeps
        // them as two distinct PendingIntents.
        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                flag);
    }

    public static PendingIntent getStartPlatineIntent(Context context) {
        return createPendingIntent(context, ACTION_START_PLATINE_ACTIVITY);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent startActivityIntent = new Intent(context, PlatineActivity.class);
        // NEW_TASK is needed because the receiver's context is not an activity. CLEAR_TOP removes
        // any activities above an existing PlatineActivity in its task.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (action) {
            case ACTION_CLOSE:
                startActivityIntent.setAction("NotificationPlayerReceiver.Actions.ACTION_CLOSE_APP");
                context.startActivity(startActivityIntent);
                break;
            case ACTION_START_PLATINE_ACTIVITY:
                context.startActivity(startActivityIntent);
                break;
            // Any action other than the two built by createPendingIntent throws
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Action unsupported. Found : " + action);
        }
    }
}
