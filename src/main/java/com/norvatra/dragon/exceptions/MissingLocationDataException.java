/*
 * Missing-data exception whose error display calls the capture view's showPermissionDenied method.
 */
package com.norvatra.dragon.exceptions;

import com.norvatra.dragon.ui.CaptureView;

public class MissingLocationDataException extends AbstractMissingSensorsDataException {
    @Override
    public void showErrorMessage(CaptureView captureView) {
        captureView.showPermissionDenied();
    }
}
