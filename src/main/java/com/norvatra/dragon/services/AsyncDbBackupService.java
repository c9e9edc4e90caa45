/*
 * Runs a periodic job that hands the SQLite database files to a backup task. scheduleBackup
 * registers the job once under a fixed id. When the system runs it, onStartJob stores the
 * parameters and posts backupTask to a background thread shared by every instance, where a
 * DbBackupTask receives the service and the three files. The job stays open after onStartJob
 * returns, until finishJob reports it done.
 */
package com.norvatra.dragon.services;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FileUtils;

import backup.DbBackupTask;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class AsyncDbBackupService extends JobService {
    /**
     * 3,600,000 ms; a periodic job runs at most once per interval.
     */
    private static final long backupInterval = TimeUnit.HOURS.toMillis(1L);
    /**
     * Identifies the job both when scheduling and in isJobScheduled; scheduling another job with
     * this id replaces the existing one.
     */
    private static final int JobId = 222587;
    private static final String TAG = "BackupService";

    private JobParameters jobParameters;
    private static Handler backupHandler;
    private static HandlerThread backupThread = new HandlerThread("DBBackupThread",
            android.os.Process.THREAD_PRIORITY_BACKGROUND);

    static {
        // The thread must be started before getLooper, because the handler needs that looper; all
        // instances post onto this one thread.
        backupThread.start();
        backupHandler = new Handler(backupThread.getLooper());
    }

    public static JobInfo createJobInfo(Context context) {
        ComponentName componentName = new ComponentName(context.getPackageName(),
                AsyncDbBackupService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(JobId, componentName);
        // The job runs only while the device is idle, repeats hourly and is kept across reboots.
        builder.setRequiresDeviceIdle(true)
                .setPeriodic(backupInterval)
                .setPersisted(true);

        return builder.build();
    }

    private static boolean isJobScheduled(JobScheduler jobScheduler) {
        // Matching on the id alone means any pending job with this id counts, whatever its
        // settings.
        for (JobInfo pendingJob : jobScheduler.getAllPendingJobs()) {
            if (AsyncDbBackupService.JobId == pendingJob.getId()) {
                return true;
            }
        }

        return false;
    }

    public static void scheduleBackup(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler == null) {
            AppLogger.error(TAG, "Cannot get JobScheduler");
            return;
        }

        if (isJobScheduled(jobScheduler)) {
            AppLogger.info(TAG, "No need to reschedule job. It's already scheduled");
            return;
        }

        JobInfo jobInfo = createJobInfo(context);
        // A failed schedule is only logged, and the caller gets no result.
        if (jobScheduler.schedule(jobInfo) != JobScheduler.RESULT_SUCCESS) {
            AppLogger.error(TAG, "Error starting job!");
        }
    }

    public void finishJob() {
        // false means this run is not rescheduled as failed; jobParameters is set in onStartJob,
        // so call this only after a start.
        jobFinished(jobParameters, false);
    }

    private final Runnable backupTask = () -> {
        File backupFolder = FileUtils.getBackupsFolder(AsyncDbBackupService.this);
        File dbFolder = FileUtils.getDatabaseFolder(AsyncDbBackupService.this);
        // The WAL and shared-memory files hold writes not yet merged into forms.db, so they are
        // passed along with it.
        File database = new File(dbFolder, "forms.db");
        File walFile = new File(dbFolder, "forms.db-wal");
        File shmFile = new File(dbFolder, "forms.db-shm");

        DbBackupTask task = new DbBackupTask(AsyncDbBackupService.this, backupFolder);
        task.execute(database, walFile, shmFile);
    };

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.debug(TAG, "onStartJob");
        this.jobParameters = params;

        // The work leaves the main thread here, and returning true tells the system the job is
        // still running.
        backupHandler.post(backupTask);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.debug(TAG, "onStopJob");

        // An interrupted backup is not rescheduled at once; the periodic schedule still applies.
        return false;
    }
}
