/*
 * Creates a new CameraWrapper each time the preview opens its camera.
 */
package com.norvatra.ikecamera;

public class CameraFactory {
    public CameraWrapper createCamera() {
        return new CameraWrapper();
    }
}
