/*
 * Missing-data exception whose error display calls the capture view's showWarning.
 */
package com.norvatra.dragon.exceptions;

import com.norvatra.dragon.ui.CaptureView;

public class MissingCompassDataException extends AbstractMissingSensorsDataException {
    @Override
    public void showErrorMessage(CaptureView captureView) {
        captureView.showWarning();
    }
}
