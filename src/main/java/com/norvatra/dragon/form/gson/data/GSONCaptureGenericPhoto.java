package com.norvatra.dragon.form.gson.data;

/**
 * GSON version of a generic photo capture.
 */
public class GSONCaptureGenericPhoto extends GSONAbstractCapture {

    /**
     * Required argument for GSON creation.
     *
     * @param uuid UUID of the captured photo.
     * @param timestamp The timestamp (when the photo was captured)
     * @param camera Information for the camera that was used to capture the photo.
     * @param device Device used to capture the photo.
     */
    public GSONCaptureGenericPhoto(String uuid, long timestamp, GSONCamera camera, String device) {
        // The type is fixed at "image"; the uuid goes to the deprecated field.
        super("image", uuid, timestamp, camera, device);
    }
}
