package app.ui.misc;

/**
 * Capture modes
 */
public enum CaptureMode {
    MANUAL,

    CONTINUOUS
}
