/*
 * Capture subtype fixed to Type.TRUESIZE that adds a measured distance, a location, a device
 * orientation, raw data and a calibration reference, all exposed to Gson. The orientation-angle
 * and location getters replace a null source with zeros, so callers get 0 or an all-zero location
 * instead of null. Distance, raw and calibration are returned as stored and may be null.
 * Calibration is the only part that can be replaced after construction, through setCalibration.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocation;

import java.util.Date;

public class TrueSizeCapture extends Capture {

    /**
     * Boxed Double, so a capture can lack a distance; getDistance passes null through with no
     * default.
     */
    @Expose
    @SerializedName(value = "distance")
    private Double distance;

    @Expose
    @SerializedName(value = "location")
    private GSONLocation location;

    @Expose
    @SerializedName(value = "orientation")
    private DeviceOrientation orientation;

    @Expose
    @SerializedName(value = "raw")
    private CaptureRaw raw;

    /**
     * Holds only a reference to a calibration, serialized through Id, whose exposed webId appears
     * as "id".
     */
    @Expose
    @SerializedName(value = "calibration")
    private Id calibration;

    public TrueSizeCapture(String uuid, String name, Date timeStamp, Float size, Double distance,
                           GSONLocation location, DeviceOrientation orientation,
                           CaptureRaw raw, Id calibration, String notes) {
        super(Type.TRUESIZE, uuid, name, timeStamp, size, notes);
        this.distance = distance;
        this.location = location;
        this.orientation = orientation;
        this.raw = raw;
        this.calibration = calibration;
    }

    /**
     * @return Bearing from the capture orientation, or 0 when there is no orientation.
     */
    public double getBearing() {
        if (orientation == null) {
            return 0;
        } else {
            return orientation.getBearing();
        }
    }

    public Id getCalibration() {
        return calibration;
    }

    /**
     * @return Location of the device that was used to take a TrueSize point.
     */
    public GSONGeographicLocation getDeviceLocation() {
        // Without a location, a new all-zero GSONGeographicLocation is built on each call instead
        // of returning null.
        if (location == null) {
            return new GSONGeographicLocation(0.0, 0.0, 0.0, 0f, 0);
        } else {
            return location.getDeviceLocation();
        }
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * @return Pitch from the capture orientation, or 0 when there is no orientation.
     */
    public double getPitch() {
        if (orientation == null) {
            return 0;
        } else {
            return orientation.getPitch();
        }
    }

    public CaptureRaw getRaw() {
        return raw;
    }

    /**
     * @return Roll from the capture orientation, or 0 when there is no orientation.
     */
    public double getRoll() {
        if (orientation == null) {
            return 0;
        } else {
            return orientation.getRoll();
        }
    }

    /**
     * Target counterpart of getDeviceLocation, with the same all-zero fallback when location is
     * null.
     */
    public GSONGeographicLocation getTargetLocation() {
        if (location == null) {
            return new GSONGeographicLocation(0.0, 0.0, 0.0, 0f, 0);
        } else {
            return location.getTargetLocation();
        }
    }

    public void setCalibration(Id calibration) {
        this.calibration = calibration;
    }
}
