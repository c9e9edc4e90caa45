package app.measurement;

import com.norvatra.dragon.dto.AttitudeReading;

/**
 * A geographic location that can project a measurement to a target location.
 */
public interface GeoLocation extends Validatable {

    String getDatum();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    int getQualityIndicator();

    Float getAccuracy();

    Boolean isSearching();

    /**
     * Projects from this location along the given attitude by the measured result to give the
     * target's location.
     */
    GeoLocation locationToTarget(AttitudeReading attitude, MeasurementResult measurement);
}
