/*
 * Start, stop and reset operations that a sensor component exposes.
 */
package app.sensor;

public interface SensorLifecycle {
    void startSensor();

    void stopSensor();

    void resetSensor();
}
