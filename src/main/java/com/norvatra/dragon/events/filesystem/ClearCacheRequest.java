/*
 * Bus request that recursively deletes a "com.parse" folder under the app's cache directory, if
 * the folder exists, and reports success with no result. Failures are logged with the exception
 * before being wrapped in a failure response.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.io.File;

public class ClearCacheRequest extends AbstractBusRequest<Void> {

    private final String TAG = ClearCacheRequest.class.getSimpleName();
    private final Context applicationContext;

    public ClearCacheRequest(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete removes
     * only empty directories. The boolean results are ignored, so a file that cannot be deleted is
     * skipped without notice.
     */
    private void delete(File f) {
        // A null argument is a no-op, which ends the recursion safely.
        if (f == null) {
            return;
        }
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                delete(child);
            }
        }
        f.delete();
    }

    private void deleteParseCache(Context context) {
        // The target is the absolute cache directory plus the fixed child name "com.parse", and
        // nothing outside that path is touched.
        File parse = new File(context.getCacheDir().getAbsolutePath(), "com.parse");
        if (parse.exists()) {
            delete(parse);
        }
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        // Logging happens here so that every failure is recorded before the response is built.
        AppLogger.error(TAG, "Failed to delete cache", e);
        return new ClearCacheFailureResponse(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void result) {
        return new ClearCacheSuccessResponse();
    }

    @Override
    protected Void executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        deleteParseCache(applicationContext);
        // The Void result can only be null, and the success response carries no data.
        return null;
    }
}
