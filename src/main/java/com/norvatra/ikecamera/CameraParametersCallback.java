package com.norvatra.ikecamera;

import android.hardware.Camera;

/**
 * The owner of the camera parameters supplies this callback. Every parameter change in
 * CameraPreview goes through onParametersSet.
 */
public interface CameraParametersCallback {
    /**
     * Applies new parameters on behalf of the given controller.
     *
     * @param cameraController     {@link CameraController} owner
     * @param camera_parameters to be set
     */
    public void onParametersSet(CameraController cameraController, Camera.Parameters camera_parameters);
}
