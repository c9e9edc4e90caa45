/*
 * Unchecked base type whose subclasses each decide what the CaptureView shows when data is
 * missing.
 */
package com.norvatra.dragon.exceptions;

import com.norvatra.dragon.ui.CaptureView;

public abstract class AbstractMissingSensorsDataException extends RuntimeException {

    public abstract void showErrorMessage(CaptureView captureView);

}
