/*
 * Success reply carrying the set of deleted jobs; getCount is that set's size, not the size of the
 * requested list.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import app.asset.AssetResult;

import java.util.Set;

public class DeleteJobSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private Set<AssetResult> deletedJobSet;

    public DeleteJobSuccessResponse(Set<AssetResult> deletedJobSet) {
        this.deletedJobSet = deletedJobSet;
    }

    public int getCount(){
        return deletedJobSet.size();
    }

    public Set<AssetResult> getDeletedJobSet() {
        return deletedJobSet;
    }
}
