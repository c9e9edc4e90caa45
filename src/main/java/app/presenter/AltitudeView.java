package app.presenter;

/**
 * View contract for altitude entry.
 */
public interface AltitudeView extends LifecycleCallbacks {
    void setSaveEnabled(boolean isEnabled);

    void onAltitudeReady();

    double adjustAltitude(double value);

    void hideAltitude();

    void start();
}
