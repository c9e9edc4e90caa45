/*
 * Wraps the GCA update check in a scheduled job, starting the check with callbacks that end the
 * job whichever way the check finishes.
 */
package com.norvatra.dragon.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.TimeUnit;

import updater.UpdateGcaNotifier;

@TargetApi(21)
public class AsyncGCAUpdateService extends JobService {

    /**
     * One hour, 3,600,000 ms, private to this class.
     */
    private static final long gcaUpdateInterval = TimeUnit.HOURS.toMillis(1);

    @Override
    public boolean onStartJob(JobParameters params) {
        // Delegates to the GCA update service; returning true marks the job as still running
        // until the check ends.
        UpdateGCAIntentService.start(this, new UpdateGcaNotifier.UpdateGcaCallback() {
            // Every outcome, including an error, passes false, so the system does not retry this
            // run.
            @Override public void onError() { jobFinished(params, false); }
            @Override public void onComplete() { jobFinished(params, false); }
            @Override public void onCancelled() { jobFinished(params, false); }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // When the system stops the job, the run is dropped with no reschedule.
        return false;
    }
}
