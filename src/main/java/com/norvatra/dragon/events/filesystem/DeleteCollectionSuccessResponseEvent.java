/*
 * Success response for a collection delete that records how many collections were deleted, both as
 * a readable count and as the CollectionCount analytic parameter.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

import app.asset.AssetListItem;

import java.util.Set;

public class DeleteCollectionSuccessResponseEvent extends AnalyticSuccessBusResponse {

    private int count;

    public DeleteCollectionSuccessResponseEvent(long duration, Set<AssetListItem> deletedCollections){
        super(duration);

        count = deletedCollections.size();

        addAnalyticParameter("CollectionCount", deletedCollections.size());
    }

    public int getCount() {
        return count;
    }
}
