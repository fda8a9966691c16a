package com.belberio.android.sdk.end;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

/**
 * Asks for a timer wakeup when the scheduled job runs.
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UpdateWakeupJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateWakeupJobSchedule", "_Install UpdateWakeupJobSchedulerService received broadcast "
                    + "before the Application#onCreate.");
            // Returns false because no work is left running once this method returns.
            return false;
        }

        // The job only queues a timer wakeup and returns; the update work itself runs in
        // UpdateScheduleWakeupService.
        UpdateScheduleWakeupService.scheduleWakeup(getApplicationContext(),
                UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means the job is not rescheduled when the system stops it.
        return false;
    }
}
