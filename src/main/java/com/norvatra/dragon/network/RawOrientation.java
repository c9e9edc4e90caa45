/*
 * Carries one set of raw orientation sensor data: calibration and quality strings, a declination
 * and magnetic norm, accel, gyro and mag vectors as Point3D, and pitch, roll and yaw angles. Every
 * field is set once by the constructor and afterwards only read through getters, and each is
 * exposed to Gson under a JSON key equal to its field name.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawOrientation {

    /**
     * Calibration and quality are plain strings; nothing here restricts or checks their values.
     */
    @Expose
    @SerializedName(value = "calibration")
    private String calibration;

    @Expose
    @SerializedName(value = "declination")
    private double declination;

    @Expose
    @SerializedName(value = "magneticnorm")
    private double magneticnorm;

    @Expose
    @SerializedName(value = "quality")
    private String quality;

    @Expose
    @SerializedName(value = "accel")
    private Point3D accel;

    @Expose
    @SerializedName(value = "gyro")
    private Point3D gyro;

    @Expose
    @SerializedName(value = "mag")
    private Point3D mag;

    @Expose
    @SerializedName(value = "pitch")
    private double pitch;

    @Expose
    @SerializedName(value = "roll")
    private double roll;

    @Expose
    @SerializedName(value = "yaw")
    private double yaw;

    /**
     * Arguments follow field declaration order. The last three are pitch, roll and yaw in that
     * order, and because all three are doubles, a call that swaps them still compiles.
     */
    public RawOrientation(String calibration, double declination, double magneticnorm,
                          String quality, Point3D accel, Point3D gyro, Point3D mag,
                          double pitch, double roll, double yaw) {
        this.calibration = calibration;
        this.declination = declination;
        this.magneticnorm = magneticnorm;
        this.quality = quality;
        this.accel = accel;
        this.gyro = gyro;
        this.mag = mag;
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public Point3D getAccel() {
        return accel;
    }

    public String getCalibration() {
        return calibration;
    }

    public double getDeclination() {
        return declination;
    }

    public Point3D getGyro() {
        return gyro;
    }

    public Point3D getMag() {
        return mag;
    }

    public double getMagneticnorm() {
        return magneticnorm;
    }

    public double getPitch() {
        return pitch;
    }

    public String getQuality() {
        return quality;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }
}
