/*
 * Read access to retry count, priority, count, status code and timestamp; only the timestamp and
 * the UpdaterPrefs.UpdaterState status can be set.
 */
package com.norvatra.dragon.model.localStorage;

public interface SyncState {
    int getRetryCount();
    int getPriority();
    long getTimestamp();
    void setTimestamp(long timestamp);
    /**
     * Status values come from UpdaterPrefs.UpdaterState.
     */
    void setStatus(UpdaterPrefs.UpdaterState newStatus);
    int getStatusCode();

    UpdaterPrefs.UpdaterState getStatus();
    int getCount();
}
