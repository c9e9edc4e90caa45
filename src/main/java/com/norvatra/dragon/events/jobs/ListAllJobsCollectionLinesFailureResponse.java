/*
 * Failure reply for listing capture lines across several jobs; its custom error hook calls
 * onJobsLoadError on the CollectionListener view.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

import app.presenter.CollectionView.CollectionListener;

public class ListAllJobsCollectionLinesFailureResponse extends AbstractFailureBusResponse<CollectionListener> {

    public ListAllJobsCollectionLinesFailureResponse(Exception exception) {
        super(exception);
    }

    @Override
    protected void onShowCustomErrorMessage(CollectionListener view) {
        view.onJobsLoadError();
    }
}
