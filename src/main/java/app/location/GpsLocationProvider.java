/*
 * Registers one framework NMEA listener on the LocationManager and passes each sentence, without
 * its timestamp, to the app's NmeaListener on the main thread.
 */
package app.location;

import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;

/**
 * NMEA sentences from the framework's GNSS engine.
 */
public class GpsLocationProvider implements LocationSource {
    private final LocationManager locationManager;
    private OnNmeaMessageListener nmeaListener;

    public GpsLocationProvider(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void register(NmeaListener listener) {
        // Removing any earlier listener first keeps at most one registered, so a second register
        // call replaces the first listener.
        unregister();
        nmeaListener = (message, timestamp) -> listener.onNmeaSentence(message);
        locationManager.addNmeaListener(nmeaListener, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void unregister() {
        // The null check makes repeated unregister calls, or one made before register, do nothing.
        if (nmeaListener != null) {
            locationManager.removeNmeaListener(nmeaListener);
            nmeaListener = null;
        }
    }
}
