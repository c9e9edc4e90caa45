/*
 * Failure response for saving a capture that chooses the view's reaction. A
 * CorruptCaptureException sends the view back to start recording, and any other exception is shown
 * as a save error.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.exceptions.CorruptCaptureException;
import com.norvatra.dragon.ui.CaptureView;

public class SaveCaptureFailureResponse extends AbstractFailureBusResponse {

    public SaveCaptureFailureResponse(Exception e) {
        super(e);
    }

    public void showErrorMessage(CaptureView captureView) {
        if (getException() instanceof CorruptCaptureException) {
            captureView.showStartRecording();
        } else {
            captureView.showSaveError(getException());
        }
    }
}
