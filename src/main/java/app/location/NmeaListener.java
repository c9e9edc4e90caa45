package app.location;

/**
 * Receives each NMEA sentence the GNSS receiver reports.
 */
public interface NmeaListener {
    /**
     * GpsLocationProvider calls this on the main thread.
     */
    void onNmeaSentence(String sentence);
}
