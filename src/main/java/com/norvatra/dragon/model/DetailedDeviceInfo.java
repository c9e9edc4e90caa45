/*
 * Holds the hardware and calibration details of a device, together with the data taken when a
 * capture is made. Fixed facts arrive through the constructor. Orientation, location and target
 * distance are filled in later by setCaptureInfo and stay null until then. Every field carries
 * @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still writes all of them.
 */
package com.norvatra.dragon.model;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;

import com.google.gson.annotations.Expose;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.CameraCalibrationData;

public class DetailedDeviceInfo {
    @Expose
    private AttitudeReading compassOrientation;

    @Expose
    private GeoLocation deviceLocation;

    @Expose
    private MeasurementResult targetDistance;

    @Expose
    private String appVersion;

    @Expose
    private String customBuildVersion;

    @Expose
    private String unitSerialNumber;

    @Expose
    private String h1SerialNumber;

    @Expose
    private String cameraSerialNumber;

    @Expose
    private String factoryRFR;

    @Expose
    private String factoryAccelBias;

    @Expose
    private String factoryGyroBias;

    @Expose
    private CameraCalibrationData cameraCalibrationData;

    /**
     * Arrays are stored by reference as passed in, so a caller that later changes its array also
     * changes what this object holds and serialises.
     */
    @Expose
    private float[] hsiMatrix;

    @Expose
    private float[] siMatrix;

    /**
     * Does not set the three capture fields; their getters return null until setCaptureInfo runs.
     */
    public DetailedDeviceInfo(
            String appVersion, String customBuildVersion, String unitSerialNumber,
            String h1SerialNumber, String cameraSerialNumber, String factoryRFR, String factoryAccelBias,
            String factoryGyroBias, CameraCalibrationData cameraCalibrationData, float[] hsiMatrix,
            float[] siMatrix
    ) {
        this.appVersion = appVersion;
        this.customBuildVersion = customBuildVersion;
        this.unitSerialNumber = unitSerialNumber;
        this.h1SerialNumber = h1SerialNumber;
        this.cameraSerialNumber = cameraSerialNumber;
        this.factoryRFR = factoryRFR;
        this.factoryAccelBias = factoryAccelBias;
        this.factoryGyroBias = factoryGyroBias;
        this.cameraCalibrationData = cameraCalibrationData;
        this.hsiMatrix = hsiMatrix;
        this.siMatrix = siMatrix;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public CameraCalibrationData getCameraCalibrationData() {
        return cameraCalibrationData;
    }

    public String getCameraSerialNumber() {
        return cameraSerialNumber;
    }

    /**
     * Returns null until setCaptureInfo has been called.
     */
    public AttitudeReading getCompassOrientation() {
        return compassOrientation;
    }

    public String getCustomBuildVersion() {
        return customBuildVersion;
    }

    public GeoLocation getDeviceLocation() {
        return deviceLocation;
    }

    public String getFactoryAccelBias() {
        return factoryAccelBias;
    }

    public String getFactoryGyroBias() {
        return factoryGyroBias;
    }

    public String getFactoryRFR() {
        return factoryRFR;
    }

    public String getH1SerialNumber() {
        return h1SerialNumber;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object's state.
     */
    public float[] getHsiMatrix() {
        return hsiMatrix;
    }

    public float[] getSiMatrix() {
        return siMatrix;
    }

    public MeasurementResult getTargetDistance() {
        return targetDistance;
    }

    public String getUnitSerialNumber() {
        return unitSerialNumber;
    }

    /**
     * Overwrites all three capture values on every call, so passing null for one clears it.
     * Calling it again replaces the data from the previous capture.
     */
    public void setCaptureInfo(
            AttitudeReading compassOrientation, GeoLocation deviceLocation,
            MeasurementResult targetDistance
    ) {
        this.targetDistance = targetDistance;
        this.compassOrientation = compassOrientation;
        this.deviceLocation = deviceLocation;
    }
}
