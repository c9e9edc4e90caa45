package com.norvatra.dragon.model.localStorage;

/**
 * Free and total space of the storage folder, in megabytes.
 */
public class StorageSize {
    private final long freeSpace;
    private final long totalSpace;

    /**
     * Both values are in megabytes. Nothing checks that freeSpace stays at or below totalSpace.
     */
    public StorageSize(long freeSpace, long totalSpace) {
        this.freeSpace = freeSpace;
        this.totalSpace = totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }
}
