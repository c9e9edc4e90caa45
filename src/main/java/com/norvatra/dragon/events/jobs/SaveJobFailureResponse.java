/*
 * Failure reply for saving a job. Its error hook shows the duplicate-name error when the exception
 * is a DuplicatedJobNameException, and the save error for anything else.
 */
package com.norvatra.dragon.events.jobs;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.exceptions.DuplicatedJobNameException;

import app.presenter.CommonLoadView;

public class SaveJobFailureResponse extends AbstractFailureBusResponse<CommonLoadView> {

    public SaveJobFailureResponse(Exception exception) {
        super(exception);
    }

    @Override
    protected void onShowCustomErrorMessage(CommonLoadView view) {
        if (isDuplicatedJobNameError()) {
            view.showDuplicateJobNameError();
        } else {
            view.showSaveError();
        }
    }

    /**
     * instanceof also matches subclasses and is false when there is no exception.
     */
    private boolean isDuplicatedJobNameError() {
        return getException() instanceof DuplicatedJobNameException;
    }
}
