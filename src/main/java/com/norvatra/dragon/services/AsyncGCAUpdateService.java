package com.norvatra.dragon.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class AsyncGCAUpdateService extends JobService {

    private static final long gcaUpdateInterval = TimeUnit.HOURS.toMillis(1);

    @Override
    public boolean onStartJob(JobParameters params) {
        // Delegates to the GCA update service without a callback; returning true marks the job as
        // still running.
        UpdateGCAIntentService.start(this, null);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
