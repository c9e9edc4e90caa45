/*
 * Start and destroy lifecycle implemented by GpsLocationListener.
 */
package app.sensor;

public interface GpsSession {
    public void start();

    public void onDestroy();
}
