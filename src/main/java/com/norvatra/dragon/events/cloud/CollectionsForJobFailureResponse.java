/*
 * Failure response for CollectionsForJobRequest that keeps how many jobs were selected; its
 * onPreShow hook dismisses the listener's upload dialog and its custom error hook shows a simple
 * snackbar.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

import app.listener.ExtendedListener;

public class CollectionsForJobFailureResponse extends AbstractFailureBusResponse<ExtendedListener> {

    private int count;

    public CollectionsForJobFailureResponse(int count, Exception exception) {
        super(exception);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onPreShow(ExtendedListener listener){
        listener.dismissUploadDialog();
    }

    @Override
    protected void onShowCustomErrorMessage(final ExtendedListener listener) {
        listener.showSimpleSnackbar();
    }
}
