/*
 * Raw IMU sample: magnetometer, accelerometer and gyroscope arrays plus yaw, pitch and roll. The
 * arrays are kept as passed, not copied, and each vector getter builds a new Point3D from its
 * array only when that array has three entries.
 */
package com.norvatra.dragon.form.gson.data;

import com.norvatra.dragon.network.Point3D;

import java.io.Serializable;

public class GSONRawImuReading implements Serializable {

    private final double[] mag;
    private final double[] accel;
    private final double[] gyro;

    private final double yaw;
    private final double pitch;
    private final double roll;

    /**
     * Null arrays are accepted here but make the vector getters throw NullPointerException when
     * they read the length.
     */
    public GSONRawImuReading(double[] mag, double[] accel, double[] gyro, double yaw, double pitch, double roll) {
        this.mag = mag;
        this.accel = accel;
        this.gyro = gyro;

        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    public Point3D getAccel() {
        // null unless the reading has exactly three components
        if (this.accel.length != 3) {
            return null;
        }
        return new Point3D(accel[0], accel[1], accel[2]);
    }

    public Point3D getGyro() {
        // null unless the reading has exactly three components
        if (this.gyro.length != 3) {
            return null;
        }
        return new Point3D(gyro[0], gyro[1], gyro[2]);
    }

    public Point3D getMag() {
        // null unless the reading has exactly three components
        if (this.mag.length != 3) {
            return null;
        }
        return new Point3D(mag[0], mag[1], mag[2]);
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    /**
     * GSONOrientation derives its relative bearing from this value.
     */
    public double getYawRadians() {
        return yaw;
    }
}
