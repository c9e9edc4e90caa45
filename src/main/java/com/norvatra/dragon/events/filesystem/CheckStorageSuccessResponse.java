/*
 * Success response that keeps its StorageSize private and exposes only the free and total space
 * through public getters.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.StorageSize;

public class CheckStorageSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final StorageSize localStorageSize;

    public CheckStorageSuccessResponse(StorageSize localStorageSize) {
        this.localStorageSize = localStorageSize;
    }

    private StorageSize getLocalStorageSize() {
        return localStorageSize;
    }

    /**
     * Both getters read through the stored StorageSize, so a response built with null throws
     * NullPointerException here.
     */
    public long getFreeSpace() {
        return getLocalStorageSize().getFreeSpace();
    }

    public long getTotalSpace() {
        return getLocalStorageSize().getTotalSpace();
    }

}
