/*
 * Runs the field update check as a scheduled job and hands callbacks that close the job on any
 * outcome.
 */
package com.norvatra.dragon.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.TimeUnit;

import updater.UpdateFieldNotifier;

@TargetApi(21)
public class AsyncFieldUpdateService extends JobService {

    /**
     * One hour, 3,600,000 ms.
     */
    public static final long fieldUpdateInterval = TimeUnit.HOURS.toMillis(1);

    @Override
    public boolean onStartJob(JobParameters params) {
        // True keeps the job open until the check tells how it ended.
        UpdateFieldIntentService.start(this, new UpdateFieldNotifier.UpdateFieldCallback() {
            // Error, completion and cancellation all finish the job without asking for a retry.
            @Override public void onError() { jobFinished(params, false); }
            @Override public void onComplete() { jobFinished(params, false); }
            @Override public void onCancelled() { jobFinished(params, false); }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // An interrupted check is not rescheduled.
        return false;
    }
}
