/*
 * Start, stop and destroy lifecycle implemented by BootloaderSession.
 */
package app.sensor;

public interface SensorSession {
    public void start();

    public void stop();

    public void onDestroy();
}
