/*
 * Holds latitude, longitude and bearing in degrees, together with value, sample and extra arrays
 * and a label; the angles are converted to radians when read.
 */
package app.measurement;

/**
 * Record of position data.
 */
public class PositionRecord {

    private final Double latitude;
    private final Double longitude;
    private final Double bearing;
    private final Double[] values;
    private final String label;
    private final Double[] samples;
    private Double[] extras;

    public PositionRecord (Double latitude, Double longitude, Double bearing, Double[] values,
                           Double[] samples, String label, Double[] extras) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.bearing = bearing;
        this.values = values;
        this.label = label;
        this.samples = samples;
        this.extras = extras;
    }

    /**
     * The array getters return the arrays passed in, not copies.
     */
    public Double[] getSamples () {
        return this.samples;
    }

    public String getLabel () {
        return this.label;
    }

    public Double[] getExtras () {
        return this.extras;
    }

    public Double[] getValues () {
        return this.values;
    }

    /**
     * Unboxes the stored Double, so a null longitude throws NullPointerException here; the same
     * holds for bearing and latitude.
     */
    public Double getLongitudeRadians () {
        return Math.toRadians(this.longitude);
    }

    public Double getBearingRadians () {
        return Math.toRadians(this.bearing);
    }

    public Double getLatitudeRadians () {
        return Math.toRadians(this.latitude);
    }
}
