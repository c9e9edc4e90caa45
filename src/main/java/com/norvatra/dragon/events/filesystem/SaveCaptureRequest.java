/*
 * Handles a bus request that saves one camera capture. It crops the raw image bytes, writes the
 * image and its EXIF to local storage, and reloads the thumbnail to check that it is a complete
 * JPEG. It then hashes the thumbnail and saves either a plain image record or a true-size record
 * carrying calibration, laser, orientation and location data. executeOrThrow drives the sequence
 * and must run before createSuccessResponse, because the calibration data and model string that
 * the response needs are only loaded there. The timestamp is taken when the request is built, so
 * the stored capture date and the response share that instant.
 */
package com.norvatra.dragon.events.filesystem;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.Checksums;
import app.dragon.helpers.ImageUtils;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;
import app.measurement.SensorFrame;

import android.graphics.RectF;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.exceptions.CorruptCaptureException;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocation;
import com.norvatra.dragon.form.gson.data.GSONOrientation;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.DeviceOrientation;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.ImageCapture;
import com.norvatra.dragon.network.Point;
import com.norvatra.dragon.network.Point3D;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import capture.CaptureMode;

public class SaveCaptureRequest extends AbstractBusRequest<String> {

  private static final String TAG = SaveCaptureRequest.class.getSimpleName();

  private final String collectionUuid;
  private final String imageUUID;
  private final GpsProvider gpsProvider;
  private final DeviceProvider deviceProvider;
  /**
   * Set once in the constructor from the system clock, not at execution time; used for the capture
   * Date and passed on to the success response.
   */
  private final long timestamp;
  private final byte[] data;
  private final RectF imageScaleTransformation;
  private final float zoom;
  private final int previewRotation;
  private final MeasurementResult targetDistance;
  private final AttitudeReading compassOrientation;
  private final GeoLocation deviceLocation;
  private final CaptureMode captureMode;
  private boolean wireModeEnabled;

  /**
   * Null until executeOrThrow loads it from local storage; writeTrueSizeImageWrapper and
   * createSuccessResponse both read it afterwards.
   */
  private CameraCalibrationData cameraCalibrationData;
  /**
   * Filled from localStorage.getModel() in executeOrThrow and forwarded unchanged to the success
   * response.
   */
  private String h1SerialNumber;

  public SaveCaptureRequest(String collectionUuid, String imageUUID, byte[] data, RectF imageScaleTransformation, float zoom, int previewRotation, MeasurementResult targetDistance, AttitudeReading compassOrientation, GeoLocation deviceLocation, CaptureMode captureMode, boolean wireModeEnabled, GpsProvider gpsProvider, DeviceProvider deviceProvider) {
    this.collectionUuid = collectionUuid;
    this.imageUUID = imageUUID;
    this.gpsProvider = gpsProvider;
    this.deviceProvider = deviceProvider;
    this.timestamp = System.currentTimeMillis();
    this.data = data;
    this.imageScaleTransformation = imageScaleTransformation;
    this.zoom = zoom;
    this.previewRotation = previewRotation;
    this.targetDistance = targetDistance;
    this.compassOrientation = compassOrientation;
    this.deviceLocation = deviceLocation;
    this.captureMode = captureMode;
    this.wireModeEnabled = wireModeEnabled;
  }

  private GSONLocation createGSONLocation() {
    // Projects the target's position from the device location, along the compass orientation, by
    // the measured distance; the device's own position is stored beside it.
    GeoLocation targetLocation = deviceLocation.locationToTarget(compassOrientation, targetDistance);
    GSONGeographicLocation targetGsonLocation = new GSONGeographicLocation(targetLocation.getLatitude(), targetLocation.getLongitude(), targetLocation.getAltitude(), targetLocation.getAccuracy(), targetLocation.getQualityIndicator());
    // The datum is not a constructor argument, so it is copied through a separate setter, here and
    // for the device location below.
    targetGsonLocation.setDatum(targetLocation.getDatum());
    GSONGeographicLocation deviceGsonLocation = new GSONGeographicLocation(deviceLocation.getLatitude(), deviceLocation.getLongitude(), deviceLocation.getAltitude(), deviceLocation.getAccuracy(), deviceLocation.getQualityIndicator());
    deviceGsonLocation.setDatum(deviceLocation.getDatum());
    return new GSONLocation(targetGsonLocation, deviceGsonLocation);
  }

  /**
   * Packs the compass attitude into one GSONOrientation: pitch, true bearing and roll in radians,
   * declination, magnetic norm, calibration id, quality, the raw magnetometer, accelerometer and
   * gyro readings, and the vnyaw, vnpitch and vnroll values. writeTrueSizeImageWrapper then reads
   * these parts back out.
   */
  private GSONOrientation createGSONOrientation() {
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
  }

  /**
   * Saves the cropped image with EXIF and returns the stored thumbnail bytes, which executeOrThrow
   * hashes. If the thumbnail fails the JPEG check, the image is deleted and
   * CorruptCaptureException is thrown.
   */
  private byte[] writeCaptureToDisk(LocalStorage localStorage) {

    // Crops the raw bytes using the preview rotation and the scale rectangle; the resulting frame
    // supplies the saved payload plus the offset and heading used for the EXIF map.
    SensorFrame frame = ImageUtils.cropImage(data, imageUUID, previewRotation, imageScaleTransformation);

    DetailedDeviceInfo detailedDeviceInfo = localStorage.getDetailedDeviceInfo();
    // The device info is updated with this capture's attitude, location and distance before it is
    // turned into EXIF tags.
    detailedDeviceInfo.setCaptureInfo(compassOrientation, deviceLocation, targetDistance);

    Map exif = ImageUtils.buildExifMap(frame.getOffsetZ(), frame.getHeading(), detailedDeviceInfo);

    String savedPath = localStorage.saveImage(imageUUID, frame.getPayload());
    // Takes the path returned by saveImage, so it must run after the image is written.
    ImageUtils.writeExifAttributes(data, savedPath, exif);

    // load thumbnail from disk
    byte[] imageBytes = localStorage.loadThumbnail(imageUUID);

    // A thumbnail that is not a JPEG with its trailer is rejected. The image is removed from
    // storage, and the exception aborts the request before any capture record is saved.
    if (!ImageUtils.isJpegWithTrailer(imageBytes)) {
      AppLogger.error(TAG, "CorruptCaptureOnSave", "imageUUID", imageUUID);
      localStorage.removeUnused(Collections.singleton(imageUUID));
      throw new CorruptCaptureException("Capture failed its integrity check: " + imageUUID);
    }

    return imageBytes;
  }

  private void writeGenericImageWrapper(LocalStorage localStorage, Date date, String metaData) {
    // Plain image record: the second argument is null, and the thumbnail's SHA-256 hash goes in as
    // metadata.
    ImageCapture genericCapture = new ImageCapture(imageUUID, null, date, zoom, metaData);
    localStorage.saveCapture(collectionUuid, genericCapture);
  }

  private void writeTrueSizeImageWrapper(LocalStorage localStorage, Date date, String metaData) {

    // The three radial distortion coefficients are added in order 1, 2, 3.
    List<Double> dstList = new ArrayList<Double>();
    dstList.add(cameraCalibrationData.getRadialDistortion1());
    dstList.add(cameraCalibrationData.getRadialDistortion2());
    dstList.add(cameraCalibrationData.getRadialDistortion3());

    // Each true-size capture gets a fresh calibration UUID. The calibration is saved before the
    // capture so that the Id built below refers to a stored record.
    String localCalibrationUUID = UUID.randomUUID().toString();
    GSONOrientation orientation = createGSONOrientation();

    Point offset = new Point(cameraCalibrationData.getOffsetX(), cameraCalibrationData.getOffsetY());
    Point3D rotation = new Point3D(cameraCalibrationData.getRotationX(), cameraCalibrationData.getRotationY(), cameraCalibrationData.getRotationZ());
    Point3D translation = new Point3D(cameraCalibrationData.getTranslationX(), cameraCalibrationData.getTranslationY(), cameraCalibrationData.getTranslationZ());

    localStorage.saveCalibration(new Calibration(localCalibrationUUID, localStorage.getModel(), localStorage.getOsVersion(), offset, dstList, cameraCalibrationData.getFocalLength(), rotation, translation));

    double distanceInMeters = targetDistance.getDistanceInMeters();
    // A negative distance means there is no laser reading; for example, -1.0 yields a null laser
    // distance, a null offset and a null adjusted distance.
    boolean hasLaserReading = distanceInMeters >= 0.0;

    Double laserOffset = null;
    if (hasLaserReading) {
      // Modes with a laser offset add 0.0735 and the others add 0.0, so a reading of 12.5 becomes
      // 12.5735 or stays 12.5.
      laserOffset = captureMode.hasLaserOffset() ? 0.0735 : 0.0;
    }

    GSONRawLaser h1Laser = new GSONRawLaser(
        hasLaserReading ? targetDistance.getDistanceInMeters() : null,
        laserOffset,
        wireModeEnabled
    );
    // Yaw is taken from the orientation's raw block, while pitch and roll come from its top-level
    // radian values.
    CaptureRaw rawData = new CaptureRaw(h1Laser,
        orientation.getCalibration(),
        orientation.getDeclination(),
        orientation.getMagneticnorm(),
        orientation.getQuality(),
        orientation.getRaw().getAccel(),
        orientation.getRaw().getGyro(),
        orientation.getRaw().getMag(),
        orientation.getPitchRadians(),
        orientation.getRollRadians(),
        orientation.getRaw().getYawRadians(),
        gpsProvider,
        deviceProvider);
    rawData.setRole(captureMode.getRole());

    DeviceOrientation do1 = new DeviceOrientation(orientation.getBearingRadians(), orientation.getPitchRadians(), orientation.getRollRadians());

    // Fixed-scale modes record a zoom of 1.0 whatever zoom was requested.
    float adjustedZoom = captureMode.isFixedScale() ? 1.0F : zoom;
    // laserOffset is non-null whenever hasLaserReading is true, so this sum never unboxes a null.
    Double adjustedDistance = hasLaserReading ? distanceInMeters + laserOffset : null;
    Id calibration = new Id(localCalibrationUUID);
    TrueSizeCapture trueSizeCapture = new TrueSizeCapture(imageUUID, null, date, adjustedZoom, adjustedDistance, createGSONLocation(), do1, rawData, calibration, metaData);
    localStorage.saveCapture(collectionUuid, trueSizeCapture);
  }

  @Override
  protected AbstractFailureBusResponse createFailureResponse(Exception failureException) {
    return new SaveCaptureFailureResponse(failureException);
  }

  public DeviceProvider getDeviceProvider() {
    return deviceProvider;
  }

  public GpsProvider getGpsProvider() {
    return gpsProvider;
  }

  @Override
  protected AbstractSuccessBusResponse createSuccessResponse(String resourcePath) {
    // Reads cameraCalibrationData and h1SerialNumber, which only executeOrThrow sets. The string
    // received here becomes the response's imageUUID.
    return new SaveCaptureSuccessResponse(resourcePath, timestamp, zoom, cameraCalibrationData, targetDistance, compassOrientation, deviceLocation, h1SerialNumber, wireModeEnabled);
  }

  @Override
  public String executeOrThrow(EventBus busService, LocalStorage localStorage, RemoteStorage remoteStorage) throws NoSuchAlgorithmException {
    // Calibration and model are loaded first because both the true-size wrapper and the success
    // response read them.
    cameraCalibrationData = localStorage.getCameraCalibration();
    h1SerialNumber = localStorage.getModel();
    byte[] thumbnailBytes = writeCaptureToDisk(localStorage);
    // The Base64 SHA-256 digest of the stored thumbnail becomes the capture record's metadata
    // string.
    final String base64ThumbnailSHA256Hash = Checksums.digestBase64(Checksums.HashAlgorithm.SHA256, thumbnailBytes);
    final Date captureDate = new Date(timestamp);
    // IMAGE captures get a plain ImageCapture; every other capture type gets a TrueSizeCapture
    // with calibration and sensor data.
    if (Capture.Type.IMAGE.equals(captureMode.getCaptureType())) {
      writeGenericImageWrapper(localStorage, captureDate, base64ThumbnailSHA256Hash);
    } else {
      writeTrueSizeImageWrapper(localStorage, captureDate, base64ThumbnailSHA256Hash);
    }
    //now the data is in the local model and ready for us to return to the user... immediately
    return imageUUID;
  }

}
