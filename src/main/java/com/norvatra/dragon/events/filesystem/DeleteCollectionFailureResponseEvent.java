/*
 * Failure response for collection deletion. It adds the list size, the selected count and the
 * exception's localized message as analytics parameters, and keeps the list size for getCount.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

import app.asset.AssetListItem;

import java.util.List;
import java.util.Set;

public class DeleteCollectionFailureResponseEvent extends AnalyticFailureBusResponse{

    private int count;

    public DeleteCollectionFailureResponseEvent(Exception e, long duration, List<AssetListItem> list,
                                                Set<AssetListItem> selectedItems) {
        super(e, duration);
        // The count is the full list size, not the number of items selected for deletion.
        count = list.size();
        addAnalyticParameter("CollectionCount", list.size());
        addAnalyticParameter("DeletedCount", selectedItems.size());
        addAnalyticParameter("Reason", e.getLocalizedMessage());
    }

    public int getCount() {
        return count;
    }
}
