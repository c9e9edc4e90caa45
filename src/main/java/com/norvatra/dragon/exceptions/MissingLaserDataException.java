/*
 * Missing-data exception whose error display calls the capture view's showSaved.
 */
package com.norvatra.dragon.exceptions;

import com.norvatra.dragon.ui.CaptureView;

public class MissingLaserDataException extends AbstractMissingSensorsDataException {
    @Override
    public void showErrorMessage(CaptureView captureView) {
        captureView.showSaved();
    }
}
