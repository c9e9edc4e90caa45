/*
 * Failure response for the form download; its custom error hook tells the form capture listener
 * the form was cleared.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

import app.presenter.FormCaptureView;

public class DownloadAllFormsAndParseFailureResponse extends AbstractFailureBusResponse<FormCaptureView.FormCaptureListener> {

    public DownloadAllFormsAndParseFailureResponse(Exception e) {
        super(e);
    }

    @Override
    protected void onShowCustomErrorMessage(FormCaptureView.FormCaptureListener listener) {
        listener.onFormCleared();
    }
}
