package viewangles;

import android.hardware.Camera;

/**
 * The view angles the camera reports for the device model it runs on.
 */
public class CameraViewAnglesBuilder {
    public CameraViewAnglesHolder build(String model, Camera.Parameters parameters) {
        // The holder sorts the two angles, so the orientation need not be known here.
        return new CameraViewAnglesHolder(parameters.getHorizontalViewAngle(), parameters.getVerticalViewAngle());
    }
}
