/*
 * Singleton that routes three kinds of wakeup to EndManager. A reboot reschedules the periodic
 * job, while a push or a timer wakeup sends the installation record again with its own reason
 * code. The job it schedules targets UpdateWakeupJobSchedulerService, repeats about every 24
 * hours, and needs some network to run.
 */
package com.belberio.android.sdk.end;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

/**
 * Decides what each wakeup does: a reboot arms the periodic wakeup job again, a push or a timer
 * wakeup sends the installation record.
 */
final class UpdateScheduler {

    /**
     * Id of the periodic job run by {@link UpdateWakeupJobSchedulerService}; 17 is the id of the
     * work queued to {@link UpdateScheduleWakeupService}.
     */
    static final int WAKEUP_JOB_ID = 18;

    /**
     * Time between two timer wakeups.
     */
    static final long WAKEUP_INTERVAL_MS = 24L * 60L * 60L * 1000L;

    /**
     * Reasons given to {@link EndManager#requestInit(int)}.
     */
    static final int INIT_REASON_PUSH = 4;
    static final int INIT_REASON_TIMER = 5;

    private static UpdateScheduler sInstance;

    private UpdateScheduler() { }

    static synchronized UpdateScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateScheduler();
        }
        return sInstance;
    }

    void onWakeupFromReboot() {
        // Reads the context saved by EndManager.init, so init must already have run in this
        // process.
        scheduleWakeupJob(EndManager.getInstance().getContext());
    }

    void onWakeupFromPush() {
        // Codes 4 and 5 differ from EndManager's 1 and 2, so listeners can tell from the clientId
        // which path sent the record.
        EndManager.getInstance().requestInit(INIT_REASON_PUSH);
    }

    void onWakeupFromTimer() {
        EndManager.getInstance().requestInit(INIT_REASON_TIMER);
    }

    /**
     * Arms the periodic wakeup job, replacing the one already scheduled.
     */
    void scheduleWakeupJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Log.e("UpdateScheduler", "_Install no JobScheduler, the wakeup is not scheduled.");
            return;
        }
        // The job waits until any network is available and repeats at the 24-hour interval, which
        // the system may delay.
        JobInfo jobInfo = new JobInfo.Builder(WAKEUP_JOB_ID,
                new ComponentName(context, UpdateWakeupJobSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(WAKEUP_INTERVAL_MS)
                .build();
        // Scheduling with an id already in use replaces that job, so repeated calls keep one
        // periodic job.
        jobScheduler.schedule(jobInfo);
    }
}
