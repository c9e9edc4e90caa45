/*
 * Success response holding the combined descriptor list from CollectionsForJobRequest, which sends
 * it only when the list is not empty.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetListItem;

import java.util.List;

public class CollectionsForJobSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private List<AssetListItem> result;

    public CollectionsForJobSuccessResponse(List<AssetListItem> result) {
        this.result = result;
    }

    public List<AssetListItem> getDescriptors(){
        return result;
    }
}
