/*
 * Device orientation at capture time: bearing, pitch, roll and declination in radians, a magnetic
 * norm, calibration and quality labels, and the raw IMU reading built from the last six
 * constructor arguments. Back bearing is derived from the stored bearing, while relative bearing
 * comes from the raw yaw.
 */
package com.norvatra.dragon.form.gson.data;

import app.dragon.helpers.AngleUtils;

import java.io.Serializable;

public class GSONOrientation implements Serializable {

    private double bearing;
    private final double declination;
    private final double magneticnorm;
    private double pitch;
    private double roll;

    private String calibration;
    private final String quality;

    private final GSONRawImuReading raw;

    /**
     * The first pitch, bearing and roll fill the fields; the trailing yaw, pitch and roll go only
     * into the raw reading.
     */
    public GSONOrientation(double pitchRadians, double bearingRadians, double rollRadians, double declinationRadians, double magneticknorm,
                           String calibration, String quality, double[] mag, double[] accel, double[] gyro, double yaw, double pitch, double roll) {
        this.pitch = pitchRadians;
        this.bearing = bearingRadians;
        this.roll = rollRadians;
        this.calibration = calibration;
        this.magneticnorm = magneticknorm;
        this.quality = quality;
        this.declination = declinationRadians;
        this.raw = new GSONRawImuReading(mag, accel, gyro, yaw, pitch, roll);
    }


    public double getBackBearingRadians() {
        // Adds half a turn and normalizes with AngleUtils, so bearing 0.5 gives about 3.64.
        return AngleUtils.normalizeRadians(this.bearing + Math.PI);
    }

    public double getBearingRadians() {
        return this.bearing;
    }

    public String getCalibration() {
        return this.calibration;
    }

    public double getDeclination() {
        return this.declination;
    }

    public double getMagneticnorm() {
        return this.magneticnorm;
    }

    public double getPitchRadians() {
        return this.pitch;
    }

    public String getQuality() {
        return this.quality;
    }

    public GSONRawImuReading getRaw() {
        return this.raw;
    }

    public double getRelativeBearingRadians() {
        // Shifts yaw into [0, 2π) for yaws above -2π; yaw -π/2 gives 3π/2.
        return (raw.getYawRadians() + 2 * Math.PI) % (2 * Math.PI);
    }

    public double getRollRadians() {
        return this.roll;
    }
}
