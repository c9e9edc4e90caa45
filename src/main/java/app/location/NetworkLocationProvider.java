package app.location;

import android.location.LocationManager;

/**
 * The tiger's source: its receiver's NMEA reaches the framework the same way as the GNSS engine's.
 */
public class NetworkLocationProvider extends GpsLocationProvider {
    /**
     * Adds nothing: registration and removal are GpsLocationProvider's.
     */
    public NetworkLocationProvider(LocationManager locationManager) {
        super(locationManager);
    }
}
