/*
 * Bus request that measures the free and total space of the app's storage folder in megabytes and
 * returns them as a StorageSize. Before measuring, it can track a storage analytics event for that
 * folder. The skipAnalytics flag controls the tracking, and it is set at construction or through
 * the two static factories. The factory methods wrap the result or the exception without any
 * duration.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.FileUtils;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.analytics.events.StorageAnalyticEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.StorageSize;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.io.File;

import analytics.AnalyticsTracker;

public class CheckStorageRequest extends AbstractBusRequest<StorageSize> {

    private final String TAG = CheckStorageRequest.class.getSimpleName();
    private final Context applicationContext;
    /**
     * When true, executeOrThrow records no analytics event, but the size measurement is unchanged.
     */
    private boolean skipAnalytics = false;

    public CheckStorageRequest(Context applicationContext, boolean skipAnalytics) {
        // Keeps the application context rather than the one passed in, so a short-lived context
        // such as an activity is not held by the request.
        this.applicationContext = applicationContext.getApplicationContext();
        this.skipAnalytics = skipAnalytics;
    }

    /**
     * Behaves the same as withAnalytics. The explicit false only restates the field's default.
     */
    public CheckStorageRequest(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
        this.skipAnalytics = false;
    }

    /**
     * Named factories make the analytics choice readable at the call site instead of a bare
     * boolean argument.
     */
    public static CheckStorageRequest skipAnalytics(Context context) {
        return new CheckStorageRequest(context, true);
    }

    public static CheckStorageRequest withAnalytics(Context context) {
        return new CheckStorageRequest(context, false);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new CheckStorageFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(StorageSize localStorageSize) {
        return new CheckStorageSuccessResponse(localStorageSize);
    }

    @Override
    protected StorageSize executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Passes null as the second argument. The same folder is used for the analytics event and
        // for both size queries.
        File storageLocation = FileUtils.getStorageFolder(applicationContext, null);

        // Tracking runs before the size reads, so an exception thrown while tracking means no
        // StorageSize is returned.
        if (!skipAnalytics) {
            AnalyticsTracker.track(new StorageAnalyticEvent(applicationContext, storageLocation));
        }

        // Free and total space come from two separate calls, so they are not one atomic snapshot.
        long freeMb = FileUtils.getFreeSpaceMb(storageLocation);
        long totalMb = FileUtils.getTotalSpaceMb(storageLocation);
        return new StorageSize(freeMb, totalMb);
    }
}
