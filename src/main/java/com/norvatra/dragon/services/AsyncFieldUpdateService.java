package com.norvatra.dragon.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class AsyncFieldUpdateService extends JobService {

    public static final long fieldUpdateInterval = TimeUnit.HOURS.toMillis(1);

    @Override
    public boolean onStartJob(JobParameters params) {
        // Passing no callback just starts the update check; true keeps the job open, yet
        // jobFinished is never called here.
        UpdateFieldIntentService.start(this, null);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
