/*
 * Declares the read-only contract for one attitude sample: raw sensor arrays, angles in both
 * degrees and radians, bearings, magnetic values and a quality state, with validity inherited from
 * Validatable.
 */
package com.norvatra.dragon.dto;

import app.measurement.Validatable;

public interface AttitudeReading extends Validatable{
    double[] accelReading();

    enum QualityIndication {
        QUALITY_STABILIZING,
        QUALITY_UNSTABLE_READING,
        QUALITY_READY_FOR_MEASUREMENTS,
        QUALITY_READY_FOR_CALIBRATION
    }

    String getAttitudeQuality();

    String getCalibrationIdentifier();

    double getMagneticDeclinationInDegrees();

    double getMagneticNorm();

    double getPitchAsDegrees();

    double getPitchAsRadians();

    AttitudeReading.QualityIndication getQualityIndication();

    double getRelativeBearingAsDegrees();

    double getRelativeBearingAsRadians();

    double getRelativeSensedMagBearingAsDegrees();

    double getRollAsDegrees();

    double getRollAsRadians();

    double getTrueBearingDegree();

    /**
     * GeographicLocation.locationToTarget reads this radian bearing, together with
     * getPitchAsRadians, to project a target position.
     */
    double getTrueBearingRadians();

    double[] gyroReading();

    double[] magReaing();

    double vnpitch();

    double vnroll();

    double vnyaw();

}
