package com.norvatra.dragon.model.localStorage;

public interface SyncState {
    /**
     * Retry and priority counters used when scheduling synchronisation.
     */
    int getRetryCount();
    int getPriority();
    long getTimestamp();
    void setTimestamp(long timestamp);
    /**
     * Status values come from SyncStateStore.SessionStatus.
     */
    void setStatus(SyncStateStore.SessionStatus newStatus);
    int getStatusCode();

    SyncStateStore.SessionStatus getStatus();
    int getCount();
}
