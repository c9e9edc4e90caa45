package app.capture.mode;

import capture.RetryCaptureModeListener;

/**
 * A retake of a reviewed true-size photo: the photo may be taken again, and every true-size value
 * is handed back.
 */
public class BatchOptions extends DefaultCaptureMode implements RetryCaptureModeListener {
}
