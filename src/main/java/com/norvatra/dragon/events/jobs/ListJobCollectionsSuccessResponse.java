/*
 * Success reply holding one job's collections; getCollections returns the same list reference the
 * request produced.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetListItem;

import java.util.List;

public class ListJobCollectionsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private List<AssetListItem> collections;

    public ListJobCollectionsSuccessResponse(List<AssetListItem> collections) {
        this.collections = collections;
    }

    public List<AssetListItem> getCollections() {
        return collections;
    }
}
