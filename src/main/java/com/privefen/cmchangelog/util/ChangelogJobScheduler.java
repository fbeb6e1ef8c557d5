/*
 * Wraps the platform JobScheduler for the single notification job. scheduleJob reads the Wi-Fi
 * preference each time it runs, and the network rule is fixed into the job when the job is built.
 * A preference changed later has no effect until the job is scheduled again.
 */
package com.privefen.cmchangelog.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;

import com.privefen.cmchangelog.service.NotificationService;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic job that runs NotificationService. There is one job: scheduling it again
 * replaces it. With "showNotificationsWifiOnly" set the job waits for an unmetered network,
 * otherwise any network will do.
 */
public class ChangelogJobScheduler {
    private static final int JOB_ID = 1;
    /**
     * One hour; the platform may run a periodic job at any point inside each interval, not at a
     * fixed time.
     */
    private static final long INTERVAL_MS = TimeUnit.HOURS.toMillis(1);

    private final Context context;

    public ChangelogJobScheduler(Context context) {
        this.context = context;
    }

    public void scheduleJob() {
        boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("showNotificationsWifiOnly", false);
        // JOB_ID ties every schedule and cancel call to the same job.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, NotificationService.class))
                .setRequiredNetworkType(wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL_MS)
                .build();
        getJobScheduler().schedule(job);
    }

    public void cancelJob() {
        getJobScheduler().cancel(JOB_ID);
    }

    /**
     * Cancels the job and schedules it again, so a changed network condition takes effect.
     */
    public void rescheduleJob() {
        // Cancelling first removes the old job, with any run still pending, before the new one is
        // scheduled.
        cancelJob();
        scheduleJob();
    }

    private JobScheduler getJobScheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
