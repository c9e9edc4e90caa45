/*
 * Lifecycle-bound contract to start, stop, reset, toggle visibility and adjust altitude values.
 */
package app.presenter;

public interface AltitudeView extends LifecycleCallbacks {
    void onVisibilityChanged(boolean isVisible);

    void stop();

    double adjustAltitude(double value);

    void reset();

    void start();
}
