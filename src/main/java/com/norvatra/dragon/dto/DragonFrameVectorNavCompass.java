/*
 * An AttitudeReading from an inertial unit. It receives magnetic bearing, pitch and roll in
 * degrees, a declination, a quality code string, a calibration identifier, raw mag, accel and gyro
 * vectors, and separate vnyaw, vnpitch and vnroll values. The constructor converts angles to
 * radians and derives true bearing as magnetic bearing plus declination. getQualityIndication
 * combines the pitch disagreement between pitchRadian and vnpitch with the quality code. isValid
 * then also requires a ready quality on top of ExpiringRecord validity. The arrays are kept as
 * passed and are returned as is.
 */
package com.norvatra.dragon.dto;

import app.dragon.helpers.AngleUtils;
import app.measurement.ExpiringRecord;

import com.google.gson.annotations.Expose;

public class DragonFrameVectorNavCompass extends ExpiringRecord implements AttitudeReading {

  public static final double HALF_A_DEGREE_IN_RADIANS = 0.0087264;


  /**
   * Five times HALF_A_DEGREE_IN_RADIANS (5 × 0.0087264 = 0.043632), roughly 2.5°, compared against
   * getPitchDisagreement.
   */
  public static final double MAXIMUM_ALLOWABLE_PITCH_DISAGREEMENT = 0.043632000000000004;

  /**
   * getImuInternalStatus maps these codes to 0 to 3. Only FAIR and GOOD can make a reading ready.
   */
  public static final String ATTITUDE_QUALITY_GOOD = "S0000";
  public static final String ATTITUDE_QUALITY_FAIR = "S0001";
  public static final String ATTITUDE_QUALITY_BAD = "S0002";
  public static final String ATTITUDE_QUALITY_TERRIBLE = "S0003";
  @Expose
  private final double magBearingDegree;
  @Expose
  private final double pitchDegree;
  @Expose
  private final double rollDegree;
  @Expose
  private final double declinationInDegrees;
  @Expose
  private final double relativeBearingRadian;
  @Expose
  private final double pitchRadian;
  @Expose
  private final double rollRadian;
  @Expose
  private double magneticBearingRadian;
  @Expose
  private final double[] accel;
  @Expose
  private final double[] mag;
  @Expose
  private final double[] gyro;
  @Expose
  private String calibrationIdentifier;
  @Expose
  private String attitudeQuality;
  @Expose
  private double trueBearingRadian;
  @Expose
  private double vnyaw;
  @Expose
  private double vnpitch;
  @Expose
  private double vnroll;

  public DragonFrameVectorNavCompass(double magBearingDegree,
                                     double pitchDegree,
                                     double rollDegree,
                                     double declinationInDegrees,
                                     String attitudeQuality, String calibrationIdentifier,
                                     double[] mag,
                                     double[] accel,
                                     double[] gyro,
                                     double vnyaw,
                                     double vnpitch,
                                     double vnroll
  ) {
    this.magBearingDegree = magBearingDegree;
    this.pitchDegree = pitchDegree;
    this.rollDegree = rollDegree;
    this.mag = mag;
    this.accel = accel;
    this.gyro = gyro;
    this.vnyaw = vnyaw;
    this.vnpitch = vnpitch;
    this.vnroll = vnroll;
    this.declinationInDegrees = declinationInDegrees;
    this.calibrationIdentifier = calibrationIdentifier;
    // vnyaw is treated as radians here, unlike the degree inputs, which are converted below.
    relativeBearingRadian = AngleUtils.normalizeRadians(vnyaw);
    pitchRadian = Math.toRadians(pitchDegree);
    rollRadian = Math.toRadians(rollDegree);
    magneticBearingRadian = Math.toRadians(magBearingDegree);
    this.attitudeQuality = attitudeQuality;
    // For example, magnetic 350° with declination 15° gives 365°. AngleUtils.normalizeDegrees
    // brings that back into its range before conversion to radians.
    this.trueBearingRadian = Math.toRadians(convertMagBearingToTrueBearingUsingDeclination(magBearingDegree, declinationInDegrees));
  }

  public double convertMagBearingToTrueBearingUsingDeclination(double magBearingDegree, double declinationInDegrees) {
    double trueBearingInDegrees = magBearingDegree + declinationInDegrees;
    return AngleUtils.normalizeDegrees(trueBearingInDegrees);
  }

  @Override
  public double getMagneticDeclinationInDegrees() {
    return declinationInDegrees;
  }

  public double getMagBearingDegree() {
    // Round-trips the constructor's degrees through radians.
    return Math.toDegrees(magneticBearingRadian);
  }

  @Override
  public QualityIndication getQualityIndication() {
    QualityIndication quality = QualityIndication.QUALITY_STABILIZING;

    double pitchDisagreement = getPitchDisagreement();

    // For example, pitchRadian 0.10 and vnpitch 0.05 differ by 0.05 > 0.043632, which is unstable
    // whatever the quality code. Otherwise FAIR maps to ready for measurements, GOOD to ready for
    // calibration, and any other code stays stabilizing.
    if (pitchDisagreement > MAXIMUM_ALLOWABLE_PITCH_DISAGREEMENT) {
      quality = QualityIndication.QUALITY_UNSTABLE_READING;
    } else {
      // A null attitudeQuality throws NullPointerException here once the disagreement check
      // passes.
      if (attitudeQuality.equals(ATTITUDE_QUALITY_FAIR)) {
        quality = QualityIndication.QUALITY_READY_FOR_MEASUREMENTS;
      } else if (attitudeQuality.equals(ATTITUDE_QUALITY_GOOD)) {
        quality = QualityIndication.QUALITY_READY_FOR_CALIBRATION;
      }
    }
    return quality;
  }

  @Override
  public boolean isValid() {
    // Both ExpiringRecord validity and a measurement- or calibration-ready quality are required.
    return super.isValid() && isGoodEnoughForMeasurements();
  }

  private boolean isGoodEnoughForMeasurements() {
    QualityIndication quality = getQualityIndication();
    return ((quality == QualityIndication.QUALITY_READY_FOR_MEASUREMENTS) ||
        (quality == QualityIndication.QUALITY_READY_FOR_CALIBRATION));
  }

  @Override
  public double getTrueBearingDegree() {
    return Math.toDegrees(trueBearingRadian);
  }

  @Override
  public double getTrueBearingRadians() {
    return trueBearingRadian;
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
    return Math.toDegrees(pitchRadian);
  }

  @Override
  public double getRollAsDegrees() {
    return Math.toDegrees(rollRadian);
  }

  @Override
  public double getRelativeBearingAsDegrees() {
    return Math.toDegrees(relativeBearingRadian);
  }

  @Override
  public double getRelativeBearingAsRadians() {
    return relativeBearingRadian;
  }

  @Override
  public double[] accelReading() {
    return accel;
  }

  @Override
  public double[] gyroReading() {
    return gyro;
  }

  @Override
  public double[] magReaing() {
    return mag;
  }

  @Override
  public double vnyaw() {
    return vnyaw;
  }

  @Override
  public double vnpitch() {
    return vnpitch;
  }

  @Override
  public double vnroll() {
    return vnroll;
  }

  @Override
  public double getMagneticNorm() {
    // Euclidean length of the first three mag components. The array needs at least three entries.
    return Math.sqrt((mag[0] * mag[0] + mag[1] * mag[1] + mag[2] * mag[2]));
  }

  @Override
  public String getAttitudeQuality() {
    return attitudeQuality;
  }

  @Override
  public String getCalibrationIdentifier() {
    return calibrationIdentifier;
  }

  @Override
  public double getRelativeSensedMagBearingAsDegrees() {
    // Removes declination from the relative bearing, the reverse of the true-bearing step in the
    // constructor.
    return AngleUtils.normalizeDegrees(getRelativeBearingAsDegrees() - declinationInDegrees);
  }

  public double getPitchDisagreement() {
    // Signed difference of magnitudes, not an absolute difference. When |vnpitch| exceeds
    // |pitchRadian| the result is negative and can never exceed the threshold. For example, 0.02 -
    // 0.10 gives -0.08.
    return Math.abs(pitchRadian) - Math.abs(vnpitch);
  }

  public int getImuInternalStatus() {
    int status = 4;
    // A switch on a null string throws NullPointerException. An unrecognized code falls to status
    // 4.
    switch (attitudeQuality) {
      case ATTITUDE_QUALITY_GOOD:
        status = 0;
        break;
      case ATTITUDE_QUALITY_FAIR:
        status = 1;
        break;
      case ATTITUDE_QUALITY_BAD:
        status = 2;
        break;
      case ATTITUDE_QUALITY_TERRIBLE:
        status = 3;
        break;
      default:
        status = 4;
        break;
    }
    return status;
  }

  public double currentAngularRotation() {
    // Magnitude of the first three gyro components, computed the same way as getMagneticNorm.
    return Math.sqrt(gyro[0] * gyro[0] + gyro[1] * gyro[1] + gyro[2] * gyro[2]);
  }

}
