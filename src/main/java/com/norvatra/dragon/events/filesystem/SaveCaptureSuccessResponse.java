/*
 * Holds the capture values handed over by SaveCaptureRequest and turns them on demand into GSON
 * payloads, either a generic photo or a true-size capture. Each optional true-size part
 * (orientation, laser and location) is built only when its source data is present and is null
 * otherwise. A capture without a compass reading or a distance therefore still converts. Both
 * public DTO methods pass the image UUID as the camera metadata string.
 */
package com.norvatra.dragon.events.filesystem;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONCalibration;
import com.norvatra.dragon.form.gson.data.GSONCamera;
import com.norvatra.dragon.form.gson.data.GSONCaptureGenericPhoto;
import com.norvatra.dragon.form.gson.data.GSONCaptureTrueSize;
import com.norvatra.dragon.form.gson.data.GSONGenericPhoto;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLaser;
import com.norvatra.dragon.form.gson.data.GSONLocation;
import com.norvatra.dragon.form.gson.data.GSONOrientation;
import com.norvatra.dragon.form.gson.data.GSONTrueSize;

import java.util.UUID;

/**
 * Represents data for a success response, sent once the image and its metadata are written to disk.
 */
public class SaveCaptureSuccessResponse extends AndroidAbstractSuccessBusResponse {
  /**
   * Random for each response instance, so two responses for the same image carry different capture
   * UUIDs, while imageUUID keeps the request's value.
   */
  private final String captureUUID;
  private final String imageUUID;
  private final long timestamp;
  private final float zoom;
  private final CameraCalibrationData cameraCalibrationData;
  private final MeasurementResult targetDistance;
  private final AttitudeReading compassOrientation;
  private final GeoLocation deviceLocation;
  private final String h1SerialNumber;
  private boolean wireModeEnabled;

  public SaveCaptureSuccessResponse(String imageUUID, long timestamp, float zoom, CameraCalibrationData cameraCalibrationData, MeasurementResult targetDistance, AttitudeReading compassOrientation, GeoLocation deviceLocation, String h1SerialNumber, boolean wireModeEnabled) {
    this.captureUUID = UUID.randomUUID().toString();
    this.imageUUID = imageUUID;
    this.timestamp = timestamp;
    this.zoom = zoom;
    this.cameraCalibrationData = cameraCalibrationData;
    this.targetDistance = targetDistance;
    this.compassOrientation = compassOrientation;
    this.deviceLocation = deviceLocation;
    this.h1SerialNumber = h1SerialNumber;
    this.wireModeEnabled = wireModeEnabled;
  }

  private GSONGenericPhoto asGSONGenericPhoto(String metadata) {
    GSONCaptureGenericPhoto capture = new GSONCaptureGenericPhoto(captureUUID, timestamp, createGSONCamera(metadata), h1SerialNumber);
    return new GSONGenericPhoto(capture);
  }

  private GSONCamera createGSONCamera(String metadata) {
    // Combines the metadata string, the calibration converted from its DTO, and the zoom into the
    // camera block shared by both payload kinds.
    return new GSONCamera(metadata, GSONCalibration.createFromDTO(cameraCalibrationData), zoom);
  }

  private GSONLaser createGSONLaser() {
    if (hasGSONLaser()){
      // Carries the raw distance with no offset added, unlike the adjusted distance that
      // SaveCaptureRequest stores in its TrueSizeCapture.
      return GSONLaser.createWithoutOffset(targetDistance.getDistanceInMeters(), wireModeEnabled);
    } else {
      return null;
    }
  }

  private GSONLocation createGSONLocation() {
    // Projecting the target needs the device location, the orientation and the distance, so all
    // three must be non-null or the location is null.
    if (hasGSONLocation()) {
      GeoLocation targetLocation = deviceLocation.locationToTarget(compassOrientation, targetDistance);
      GSONGeographicLocation targetGsonLocation = new GSONGeographicLocation(targetLocation.getLatitude(), targetLocation.getLongitude(), targetLocation.getAltitude(), targetLocation.getAccuracy(), targetLocation.getQualityIndicator());
      targetGsonLocation.setDatum(targetLocation.getDatum());
      GSONGeographicLocation deviceGsonLocation = new GSONGeographicLocation(deviceLocation.getLatitude(), deviceLocation.getLongitude(), deviceLocation.getAltitude(), deviceLocation.getAccuracy(), deviceLocation.getQualityIndicator());
      deviceGsonLocation.setDatum(deviceLocation.getDatum());
      return new GSONLocation(targetGsonLocation, deviceGsonLocation);
    } else {
      return null;
    }
  }

  private GSONOrientation createGSONOrientation() {

    if (hasGSONOrientation()) {
      return new GSONOrientation(
          compassOrientation.getPitchAsRadians(),
          compassOrientation.getTrueBearingRadians(),
          compassOrientation.getRollAsRadians(),
          compassOrientation.getMagneticDeclinationInDegrees(),
          compassOrientation.getMagneticNorm(),
          compassOrientation.getCalibrationIdentifier(),
          compassOrientation.getAttitudeQuality(),
          compassOrientation.magReaing(),
          compassOrientation.accelReading(),
          compassOrientation.gyroReading(),
          compassOrientation.vnyaw(),
          compassOrientation.vnpitch(),
          compassOrientation.vnroll());
    } else {
      return null;
    }
  }

  private boolean hasGSONLaser(){
    return targetDistance != null;
  }

  private boolean hasGSONOrientation(){
    return compassOrientation != null;
  }

  private boolean hasGSONLocation(){
    return deviceLocation != null && hasGSONOrientation() && hasGSONLaser();
  }

  /**
   * Any optional block may be null. For example, with a distance but no compass reading, the laser
   * block is set while orientation and location are both null.
   */
  public GSONTrueSize asGSONTrueSize(String metadata) {
    GSONCaptureTrueSize capture = new GSONCaptureTrueSize(captureUUID,
        timestamp,
        createGSONCamera(metadata),
        createGSONOrientation(),
        createGSONLaser(),
        createGSONLocation(),
        h1SerialNumber);
    return new GSONTrueSize(capture);
  }

  public GSONGenericPhoto asGenericPhotoDto() {
    // The image UUID stands in the metadata slot of the camera block.
    return asGSONGenericPhoto(getImageUUID());
  }

  public GSONTrueSize asTrueSizeDto() {
    return asGSONTrueSize(getImageUUID());
  }

  public String getImageUUID() {
    return imageUUID;
  }

  /**
   * Lets a listener match this response to its own request by image UUID; a null argument yields
   * false.
   */
  public boolean isRequestedImageUUID(String imageUUID) {
    return this.imageUUID.equals(imageUUID);
  }
}
