/*
 * Success response that carries the item list returned after cloning. It tags analytics with the
 * new collection UUID, the source collection UUID and the CLONE action.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

import app.asset.AssetListItem;

import java.util.List;

public class CloneAndSaveFormDataToDiskSuccessEvent extends AnalyticSuccessBusResponse {
    private final List<AssetListItem> collections;

    public CloneAndSaveFormDataToDiskSuccessEvent(List<AssetListItem> collections,
                                                  String newCollectionUuid,
                                                  String sourceCollectionUuid,
                                                  long duration) {
        super(duration);
        this.collections = collections;
        addAnalyticParameter("Collection", newCollectionUuid);
        addAnalyticParameter("SourceCollection", sourceCollectionUuid);
        // name() gives the enum constant's identifier, here "CLONE".
        addAnalyticParameter("Action", LoadGSONEventAbstract.Action.CLONE.name());
    }

    public List<AssetListItem> getCollections() {
        return collections;
    }

}
