package app.capture.mode;

import capture.CaptureModeListener;

/**
 * A true-size capture taken for a location: it hands back the target's location with the bearing
 * and distance it was found from.
 */
public class DefaultLocationMode implements CaptureModeListener {
    @Override
    public boolean hasBearing() {
        return true;
    }

    /**
     * Only the back bearing is left out.
     */
    @Override
    public boolean hasBackBearing() {
        return false;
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
