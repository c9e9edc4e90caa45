/*
 * An AttitudeReading built from three angles in radians: bearing, pitch and roll. The degree
 * getters reshape them. Bearing is wrapped up from negative values, pitch is negated and roll is
 * shifted by -90. The radian getters return the stored values unchanged. Every other sensor method
 * returns a fixed value: zero vectors, zero angles, norm 1.0 and an empty calibration identifier.
 * Quality is always reported as ready for measurements.
 */
package com.norvatra.dragon.dto;

import app.measurement.ExpiringRecord;

import com.google.gson.annotations.Expose;

public class DragonFrameAndroidCompass extends ExpiringRecord implements AttitudeReading {

  private static final float DEGRESS_90 = 90.0f;
  private static final float DEGRESS_360 = 360.0f;
  private static final float DEGRESS_0 = 0.0f;

  @Expose
  private final double bearingRadian;
  @Expose
  private final double pitchRadian;
  @Expose
  private final double rollRadian;
  @Expose
  private final String attitudeQuality;

  public DragonFrameAndroidCompass(double bearingRadian, double pitchRadian, double rollRadian) {
    this.bearingRadian = bearingRadian;
    this.pitchRadian = pitchRadian;
    this.rollRadian = rollRadian;
    // With this constructor getAttitudeQuality returns null.
    this.attitudeQuality = null;
  }

  public DragonFrameAndroidCompass(double bearingRadian, double pitchRadian, double rollRadian, String attitudeQuality) {
    this.bearingRadian = bearingRadian;
    this.pitchRadian = pitchRadian;
    this.rollRadian = rollRadian;
    this.attitudeQuality = attitudeQuality;
  }

  /**
   * Adds 360 only once. For example, -0.5 rad is -28.65° and becomes 331.35°. Inputs below -2π
   * stay negative.
   */
  private double getBearingDegree(double bearingRadian) {
    double result = Math.toDegrees(bearingRadian);
    if (result < DEGRESS_0) {
      return result + DEGRESS_360;
    }
    return result;
  }

  /**
   * For example, pitch 0.1 rad gives -5.73°. getPitchAsRadians still returns +0.1, without the
   * sign flip.
   */
  private double getPitchDegree(double pitchRadian) {
    double result = Math.toDegrees(pitchRadian);
    return -result;
  }

  /**
   * For example, roll 0 rad gives -90° and π/2 rad gives 0°. getRollAsRadians returns the
   * unshifted value.
   */
  private double getRollDegree(double rollRadian) {
    double result = Math.toDegrees(rollRadian);
    return result - DEGRESS_90;
  }

  @Override
  public AttitudeReading.QualityIndication getQualityIndication() {
    return AttitudeReading.QualityIndication.QUALITY_READY_FOR_MEASUREMENTS;
  }

  @Override
  public double getTrueBearingDegree() {
    return getBearingDegree(bearingRadian);
  }

  @Override
  public double getTrueBearingRadians() {
    return bearingRadian;
  }

  @Override
  public double getRollAsRadians() {
    return rollRadian;
  }

  @Override
  public double getPitchAsRadians() {
    return pitchRadian;
  }

  @Override
  public double getPitchAsDegrees() {
    return getPitchDegree(pitchRadian);
  }

  @Override
  public double getRollAsDegrees() {
    return getRollDegree(rollRadian);
  }

  @Override
  public double getRelativeBearingAsRadians() {
    return getTrueBearingRadians();
  }

  @Override
  public double getRelativeBearingAsDegrees() {
    return getTrueBearingDegree();
  }

  @Override
  public double getMagneticNorm() {
    return 1.0;
  }

  @Override
  public double getRelativeSensedMagBearingAsDegrees() {
    return 0.0;
  }

  @Override
  public double vnyaw() {
    return 0.0;
  }

  @Override
  public double vnpitch() {
    return 0.0;
  }

  @Override
  public double vnroll() {
    return 0.0;
  }

  public double currentAngularRotation() {
    return 0.0;
  }

  @Override
  public double[] accelReading() {
    return new double[3];
  }

  @Override
  public double[] gyroReading() {
    return new double[3];
  }

  @Override
  public double[] magReaing() {
    return new double[3];
  }

  @Override
  public String getAttitudeQuality() {
    return attitudeQuality;
  }

  public int getImuInternalStatus() {
    return 0;
  }

  @Override
  public double getMagneticDeclinationInDegrees() {
    return 0;
  }

  public double getMagBearingDegree() {
    return 0;
  }

  @Override
  public String getCalibrationIdentifier() {
    return "";
  }

  public double getPitchDisagreement() {
    return 0;
  }
}
