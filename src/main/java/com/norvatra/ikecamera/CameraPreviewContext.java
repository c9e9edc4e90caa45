package com.norvatra.ikecamera;

import offset.CaptureScaleOffset;

/**
 * What a camera preview needs from the screen that holds it: the true-size frame offset saved
 * for this device.
 */
public interface CameraPreviewContext {
    CaptureScaleOffset getSavedScaleOffset();
}
