package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.mix.source.Preconditions;

/**
 * Manager service of scheduled wakeups.
 */
public class UpdateScheduleWakeupService extends WakeupIntentService {

    /**
     * All three wakeup sources go through here, so each action reaches onHandleIntent as its own
     * intent.
     */
    static void scheduleWakeup(final Context context, final String action) {
        Preconditions.checkNotNull(context);
        final Intent intent = new Intent(context,
                UpdateScheduleWakeupService.class);
        intent.setAction(action);
        // 17 is the job id passed to enqueueWork; changing it changes which queued work is seen as
        // the same job.
        WakeupIntentService
                .enqueueWork(context, UpdateScheduleWakeupService.class, 17, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that arrive before the SDK has a context are dropped, not kept for later.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateScheduleWakeupSer", "_Install UpdateScheduleWakeupService received broadcast "
                    + "before the Application#onCreate.");
            return;
        }

        // switch on a null String throws NullPointerException, so every intent sent here must
        // carry an action; unknown actions fall through to default and do nothing.
        switch (intent.getAction()) {
            case Actions.ACTION_WAKEUP_FROM_REBOOT:
                UpdateScheduler.getInstance().onWakeupFromReboot();
                break;

            case Actions.ACTION_WAKEUP_FROM_PUSH:
                UpdateScheduler.getInstance().onWakeupFromPush();
                break;

            case Actions.ACTION_WAKEUP_FROM_TIMER:
                UpdateScheduler.getInstance().onWakeupFromTimer();
                break;

            default:
                break;
        }
    }

    /**
     * The values are full strings with the class name, which keeps them apart from the actions of
     * other components.
     */
    class Actions {
        /**
         * Wakeup after a device reboot.
         */
        static final String ACTION_WAKEUP_FROM_REBOOT =
                "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_REBOOT";

        /**
         * Wakeup from a push broadcast.
         */
        static final String ACTION_WAKEUP_FROM_PUSH =
                "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_PUSH";

        /**
         * Wakeup from scheduled alarm or job.
         */
        static final String ACTION_WAKEUP_FROM_TIMER =
                "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER";

    }
}
