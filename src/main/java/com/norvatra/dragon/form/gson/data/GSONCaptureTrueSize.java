package com.norvatra.dragon.form.gson.data;

/**
 * GSON version of raw capture data (camera data, laser data, location data, orientation data).
 */

public class GSONCaptureTrueSize extends GSONAbstractCapture {

    @SuppressWarnings("unused")
    private GSONOrientation orientation;
    @SuppressWarnings("unused")
    private GSONLaser laser;
    @SuppressWarnings("unused")
    private GSONLocation locations;

    /**
     * Required argument for GSON creation.
     *
     * @param uuid UUID for the data captured
     * @param timestamp The timestamp (when the photo was taken)
     * @param camera Metadata of the camera that was used to capture the photo.
     * @param orientation Metadata about the orientation of the image (pitch, heading)
     * @param laser Metadata about the laser size (distance, wire mode)
     * @param locations Metadata about the locations of the device and the target
     * @param device Device used to capture the photo.
     */
    public GSONCaptureTrueSize(String uuid, long timestamp, GSONCamera camera,
                               GSONOrientation orientation, GSONLaser laser, GSONLocation locations,
                               String device) {
        super("truesize", uuid, timestamp, camera, device);
       this.orientation = orientation;
       this.laser = laser;
       this.locations = locations;
    }

    /**
     * Requires a non-null laser. The offset of 0.0735 is applied at most once, because an existing
     * offset is left as it is. The laser is replaced, not changed in place, and keeps the distance
     * and the wire mode of the raw reading.
     */
    public void addLaserOffset() {
        if(!laser.hasLaserOffset()) {
            laser = GSONLaser.createWithOffset(laser.getDistanceMeters(), 0.0735,
                    laser.getRaw().getWireMode());
        }
    }

    /**
     * @return Back bearing between the target and the device in radians
     * (recovered from the {@link #orientation} field, if available).
     */
    public double getBackBearingRadians() {
        // Returns 0.0 with no orientation, which cannot be told apart from a true zero bearing.
        return orientation == null ? 0.0 : orientation.getBackBearingRadians();
    }

    /**
     * @return Forward bearing between the target and the device (where we pointed the laser) in
     * radians (recovered from the {@link #orientation}, if available).
     */
    public double getBearingRadians() {
        return orientation == null ? 0.0 : orientation.getBearingRadians();
    }

    /**
     * Null when no locations were recorded.
     */
    public GSONGeographicLocation getDeviceLocation() { return locations == null ? null : locations.getDeviceLocation(); }

    public GSONLaser getLaser() {
        return laser;
    }

    /**
     * @return Total distance within the laser measurement in meters (recovered from the
     * {@link #laser} field, if available).
     */
    public double getLaserDistanceMeters() {
        // Returns 0.0 with no laser data; unlike hasLaserOffset, this does not throw.
        return laser == null ? 0.0 : laser.getDistanceMeters();
    }

    public GSONLocation getLocations() {
        return locations;
    }

    public GSONOrientation getOrientation() {
        return orientation;
    }

    /**
     * @return Pitch between the photo (horizontal reference) and the target in radians (recovered
     * from the {@link #orientation}, if available).
     */
    public double getPitchRadians() {
        return orientation == null ? 0.0 : orientation.getPitchRadians();
    }

    public GSONGeographicLocation getTargetLocation() { return locations == null ? null : locations.getTargetLocation(); }

    /**
     * @return whether the laser measurement already includes the laser offset.
     */
    public boolean hasLaserOffset() {
        return laser.hasLaserOffset();
    }
}
