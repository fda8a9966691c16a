package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Asks to refresh updates data.
 */
public class UpdateWakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Dropped when the SDK has no context yet; after that a null context skips scheduling.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateWakeupReceiver", "_Install UpdateWakeupReceiver received broadcast "
                    + "before the Application#onCreate.");
            return;
        }

        if (context != null) {
            UpdateScheduleWakeupService.scheduleWakeup(context, UpdateScheduleWakeupService
                    .Actions.ACTION_WAKEUP_FROM_TIMER);
        }
    }

}
