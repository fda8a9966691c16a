package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Asks to retrieve updates data after push update.
 */
public class UpdatePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Dropped when the SDK has no context yet; a null receiver context is skipped without
        // logging.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdatePushReceiver", "_Install UpdatePushReceiver received broadcast "
                    + "before the Application#onCreate.");
            return;
        }

        if (context != null) {
            UpdateScheduleWakeupService.scheduleWakeup(context,
                    UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_PUSH);
        }
    }

}
