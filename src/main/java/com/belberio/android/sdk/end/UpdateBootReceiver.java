package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Asks to retrieve updates data after reboot.
 */
public class UpdateBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("UpdateBootReceiver", "_Install UpdateBootReceiver wake up.");

        // If the SDK has no context yet, as after a reboot before Application#onCreate, the
        // broadcast is logged and dropped.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateBootReceiver", "_Install UpdateBootReceiver received broadcast "
                    + "before the Application#onCreate.");
            return;
        }

        if (context == null) {
            return;
        }

        // The work goes to the wakeup service, not done here inside onReceive.
        UpdateScheduleWakeupService.scheduleWakeup(context, UpdateScheduleWakeupService
                .Actions.ACTION_WAKEUP_FROM_REBOOT);
    }

}
