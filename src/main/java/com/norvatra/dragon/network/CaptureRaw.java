/*
 * Bundles the raw readings attached to a capture: the laser data, an orientation record, the GPS
 * and device providers, and a role string. The constructor takes the orientation as ten separate
 * values and wraps them into one RawOrientation. That object is serialized under "orientation",
 * and every getOrientation* accessor reads back through it. The role is not a constructor argument
 * and is only set through setRole or by deserialization.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;

public class CaptureRaw {

    @Expose
    @SerializedName("laser")
    private GSONRawLaser laser;

    /**
     * Built by the constructor from flat values; the orientation getters below read from this
     * object without a null check.
     */
    @Expose
    @SerializedName("orientation")
    private RawOrientation orientation;

    @Expose
    @SerializedName("gps")
    private GpsProvider gpsProvider;

    @Expose
    @SerializedName("device")
    private DeviceProvider deviceProvider;

    @Expose
    @SerializedName("role")
    private String role;

    /**
     * The laser, GPS and device objects are stored by reference. The orientation arguments are
     * forwarded to RawOrientation in the same order as they are listed here.
     */
    public CaptureRaw(GSONRawLaser laser, String orientationCalibration, double orientationDeclination,
                      double orientationMagneticnorm, String orientationQuality, Point3D orientationAccel,
                      Point3D orientationGyro, Point3D orientationMag, double orientationPitch,
                      double orientationRoll, double orientationYaw, GpsProvider gpsProvider,
                      DeviceProvider deviceProvider) {
        this.laser = laser;
        this.orientation = new RawOrientation(orientationCalibration, orientationDeclination, orientationMagneticnorm,
                orientationQuality, orientationAccel, orientationGyro, orientationMag, orientationPitch, orientationRoll,
                orientationYaw);
        this.gpsProvider = gpsProvider;
        this.deviceProvider = deviceProvider;
    }

    public DeviceProvider getDeviceProvider() {
        return deviceProvider;
    }

    public GpsProvider getGpsProvider() {
        return gpsProvider;
    }


    public GSONRawLaser getLaser() {
        return laser;
    }

    /**
     * Each orientation getter delegates one field of the wrapped RawOrientation, so the flat
     * interface of the constructor is kept on the read side.
     */
    public Point3D getOrientationAccel() {
        return orientation.getAccel();
    }

    public String getOrientationCalibration() {
        return orientation.getCalibration();
    }

    public double getOrientationDeclination() {
        return orientation.getDeclination();
    }

    public Point3D getOrientationGyro() {
        return orientation.getGyro();
    }

    public Point3D getOrientationMag() {
        return orientation.getMag();
    }

    public double getOrientationMagneticnorm() {
        return orientation.getMagneticnorm();
    }

    public double getOrientationPitch() {
        return orientation.getPitch();
    }

    public String getOrientationQuality() {
        return orientation.getQuality();
    }

    public double getOrientationRoll() {
        return orientation.getRoll();
    }

    public double getOrientationYaw() {
        return orientation.getYaw();
    }

    /**
     * Null on a freshly constructed object, since the constructor does not set it.
     */
    public String getRole() {
        return role;
    }

    public void setDeviceProvider(DeviceProvider deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    public void setGpsProvider(GpsProvider gpsProvider) {
        this.gpsProvider = gpsProvider;
    }

    public void setRole(String role) {
        this.role = role;
    }

}
