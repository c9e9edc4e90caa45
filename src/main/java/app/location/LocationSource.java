package app.location;

/**
 * Where a model's NMEA sentences come from; one listener at a time.
 */
public interface LocationSource {
    /**
     * A second register replaces the earlier listener.
     */
    void register(NmeaListener listener);

    void unregister();
}
