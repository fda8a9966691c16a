/*
 * Checks that the boot-completed broadcast schedules the periodic wake-up job, and that running
 * that job posts an installation record with the same device token as the record the token service
 * posted first. A local installation server receives the records. Its URL reaches the app through
 * a system property that is set before the broadcast and cleared in finally. The order of steps
 * matters: clear the jobs, broadcast, idle, run the jobs once, let the token service post, then
 * run the jobs twice.
 */
package com.belberio.android.sdk.end;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvoza.edjingscratch.AppHost;
import com.renvoza.edjingscratch.FreshInstallRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.installations.InstallationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(FreshInstallRunner.class)
@Config(shadows = AppHost.QueuedWork.class)
public class UpdateBootReceiverTest {

    // J36: after a reboot (which drops the jobs that are not persisted) the boot broadcast arms the
    // wake-up job again; when the system runs it, the installation record reaches the endpoint. The
    // token service the app asked for at its start sends the record with its token, kept for the next.
    @Test
    public void bootArmsTheWakeupJobThatSendsTheInstallationRecord() throws Exception {
        AppHost host = new AppHost();
        try (InstallationServer server = new InstallationServer()) {
            System.setProperty(InstallationServer.PROPERTY_URL, server.url());
            JobScheduler scheduler = host.app().getSystemService(JobScheduler.class);
            // Dropping every scheduled job models the reboot, so the single pending job found
            // below can only come from the broadcast.
            scheduler.cancelAll();
            host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            host.idle(0);
            host.runJobs();
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            assertEquals(1, jobs.size());
            assertEquals(UpdateWakeupJobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
            assertTrue(jobs.get(0).isPeriodic());
            // Before the token service has run, the job's first run posts nothing.
            assertTrue(server.records().isEmpty());
            host.followService(GcmTokenIntentService.class); // asked for at the app's start: the token is sent
            host.until(() -> server.records().size() == 1);

            host.runJobs(); // the wake-up job queues a timer wake-up,
            host.runJobs(); // which sends the record
            // The wait is for at least two records, since only the record at index 1 is read.
            host.until(() -> server.records().size() >= 2);
            JsonObject record = server.records().get(1);
            assertEquals(host.app().getPackageName(), record.get("app_identifier").getAsString());
            assertEquals("android", record.get("device_type").getAsString());
            assertEquals("1.0", record.get("app_version").getAsString());
            assertNotNull(record.get("device_token"));
            // Record 0 is the token service's, so equal tokens show that the job sent the token
            // that was kept.
            assertEquals(server.records().get(0).get("device_token"), record.get("device_token"));
        } finally {
            System.clearProperty(InstallationServer.PROPERTY_URL);
        }
    }
}
