package app.measurement;

/**
 * Outcome of a single measurement operation.
 */
public interface MeasurementResult extends Validatable {

    MeasurementStatus getMeasurementStatus();

    /**
     * Meaning depends on getMeasurementStatus; only an OK status is expected to carry a usable
     * distance.
     */
    double getDistanceInMeters();
}
