package com.norvatra.dragon.form.gson.data;

import java.util.Set;

/**
 * GSON version of camera metadata for a captured image.
 */
public class GSONCamera implements GSONImageContainer {
    @SuppressWarnings("unused")
    private String imageuuid;
    @SuppressWarnings("unused")
    private GSONCalibration calibration;
    @SuppressWarnings("unused")
    private float zoom;

    /**
     * Required argument for GSON creation.
     *
     * @param imageuuid The UUID of the captured image
     * @param calibration The calibration for the camera
     * @param zoom The zoom of the captured image.
     */
    public GSONCamera(String imageuuid, GSONCalibration calibration, float zoom) {
        this.imageuuid = imageuuid;
        this.calibration = calibration;
        this.zoom = zoom;
    }

    /**
     * A camera counts as its own image container, so the containers that wrap it all end up adding
     * cameras.
     */
    @Override
    public void addImageContainerToSet(Set<GSONImageContainer> set) {
        set.add(this);
    }

    @Override
    public void addImageToSet(Set<String> set) {
        // The UUID is added even when null; how a null element is handled depends on the set
        // passed in.
        set.add(imageuuid);
    }

    public GSONCalibration getCalibration() {
        return calibration;
    }

    public String getImageUUID() {
        return imageuuid;
    }

    public float getZoom() {
        return zoom;
    }
}
