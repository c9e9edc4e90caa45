/*
 * Answers true to every capability query, so a capture in this mode reports bearing, back bearing,
 * distance and target location.
 */
package app.capture.mode;

import capture.CaptureModeListener;

/**
 * A true-size capture that hands back every true-size value.
 */
public class DefaultCaptureMode implements CaptureModeListener {
    @Override
    public boolean hasBearing() {
        return true;
    }

    @Override
    public boolean hasBackBearing() {
        return true;
    }

    @Override
    public boolean hasDistance() {
        return true;
    }

    @Override
    public boolean hasTargetLocation() {
        return true;
    }
}
