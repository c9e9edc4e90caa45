package com.norvatra.dragon.dto;

import app.measurement.ExpiringRecord;
import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;

import com.google.gson.annotations.Expose;

import geometry.Vector3;

import java.util.Date;
import java.util.Objects;

/**
 * A location with a capture time, kept as immutable values; validity also depends on the
 * expiring-record check inherited from the parent class.
 */
public class GeographicLocation extends ExpiringRecord implements GeoLocation {

    private static final String TAG = GeographicLocation.class.getSimpleName();
    private static final long VALID_EXTENDED_TIME_MS = 5000;
    // Constants used to calculate the earth's flat-bottom bearing, which indicates
    // that we're approximating earth as an ellipsoid and not a sphere.
    public static final double EQUATORIAL_RADIUS = 6378137;
    public static final double FLATTENING = 0.0033528106718309896;
    public static final double POLAR_RADIUS = 6356752.3142;
    // This is the calculated value of eccentricity for earth (0.081819191).
    public static final double ECCENTRICITY = Math.sqrt(0.006694380004260835);

    @Expose
    private final double latitude;
    @Expose
    private final double longitude;
    @Expose
    private final double altitude;
    @Expose
    private final Float accuracy;
    @Expose
    private final int qualityIndicator;
    @Expose
    private final Float undulation;
    @Expose
    private final Date capturedAt;
    @Expose
    private final Boolean searching;

    private final String datum;

    public static final double ALT_DEFAULT_EQUALITY_FUZZ = 0.1;
    public static final double LAT_LONG_DEFAULT_EQUALITY_FUZZ = 0.0001;

    /**
     * Null-safe check. It passes for up to 5000 ms after the record's timestamp, measured from the
     * wall clock at the moment of the call.
     */
    public static boolean isValidWithinExtendedTime(final GeographicLocation gl) {
        return gl != null && (System.currentTimeMillis() - gl.getTimestamp()) < VALID_EXTENDED_TIME_MS;
    }

    public GeographicLocation(final double latitude, final double longitude, final double altitude, final Float accuracy, final int qualityIndicator, final Float undulation, final Date capturedAt, final Boolean searching) {
        this(latitude, longitude, altitude, accuracy, qualityIndicator, undulation, capturedAt, searching, null);
    }

    public GeographicLocation(final double latitude, final double longitude, final double altitude, final Float accuracy, final int qualityIndicator, final Float undulation, final Date capturedAt, final Boolean searching, final String datum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.qualityIndicator = qualityIndicator;
        this.undulation = undulation;
        this.capturedAt = capturedAt;
        this.searching = searching;
        this.datum = datum;
    }

    /**
     * Placeholder used while a fix is being sought. All numeric fields are zero and the capture
     * time is the epoch, so isValid() returns false whenever searching is true.
     */
    public GeographicLocation(final Boolean searching) {
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.altitude = 0.0;
        this.accuracy = 0.0f;
        this.qualityIndicator = 0;
        this.undulation = 0.0f;
        this.capturedAt = new Date(0);
        this.searching = searching;
        this.datum = null;
    }

    public GeographicLocation(final double latitude, final double longitude, final double altitude, final Float accuracy) {
        // This constructor sets searching to false. That matters because isValid() unboxes the
        // searching value.
        this(latitude, longitude, altitude, accuracy, 0, null, null, false);
    }

    public GeographicLocation(final double latitude, final double longitude, final double altitude) {
        this(latitude, longitude, altitude, null);
    }

    public GeographicLocation(final double latitude, final double longitude) {
        this(latitude, longitude, 0);
    }

    /**
     * Only latitude, longitude, altitude and accuracy take part in equality, and doubles are
     * compared exactly. hashCode is overridden to match this.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof GeographicLocation)) {
            return false;
        }
        final GeographicLocation other = (GeographicLocation) o;
        return latitude == other.latitude && longitude == other.longitude && altitude == other.altitude && Objects.equals(accuracy, other.accuracy);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
        return Objects.hash(latitude + 0.0, longitude + 0.0, altitude + 0.0, accuracy);
    }

    @Override
    public Float getAccuracy() {
        return accuracy;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    public Date getCaptureTime() {
        return capturedAt;
    }

    @Override
    public String getDatum() {
        return datum;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    /**
     * The offsets are added directly in degrees and metres. The result drops accuracy, the capture
     * time and the datum, and has searching set to false.
     */
    public GeoLocation getLocationOffsetBy(final double latitudeOffset, final double longitudeOffset, final double altitudeOffset) {
        return new GeographicLocation(getLatitude() + latitudeOffset, getLongitude() + longitudeOffset, getAltitude() + altitudeOffset);
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getQualityIndicator() {
        return qualityIndicator;
    }

    public Float getUndulation() {
        return undulation;
    }

    /**
     * Tolerances are 0.1 on altitude and 0.0001 on each of latitude and longitude. All three must
     * be within tolerance.
     */
    public boolean isCloseEnough(GeoLocation other) {
        boolean altClose = Math.abs(other.getAltitude() - getAltitude()) <= ALT_DEFAULT_EQUALITY_FUZZ;
        boolean latClose = Math.abs(other.getLatitude() - getLatitude()) <= LAT_LONG_DEFAULT_EQUALITY_FUZZ;
        boolean lonClose = Math.abs(other.getLongitude() - getLongitude()) <= LAT_LONG_DEFAULT_EQUALITY_FUZZ;
        return altClose && latClose && lonClose;
    }

    @Override
    public Boolean isSearching() {
        return searching;
    }

    /**
     * If searching is null, unboxing it here throws a NullPointerException.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && !isSearching();
    }

    @Override
    public String toString() {
        return TAG + " Lat " + latitude + " Long " + longitude + " Alt " + altitude + " Acc " + accuracy + " qualityIndicator " + qualityIndicator;
    }

    @Override
    public GeographicLocation locationToTarget(final AttitudeReading currentAttitude, final MeasurementResult measuredTargetDistance) {
        final double distance = measuredTargetDistance.getDistanceInMeters();
        final double pitch = currentAttitude.getPitchAsRadians();
        final double altChange = distance * Math.sin(pitch);
        double horizontalDist = distance * Math.cos(pitch);
        final double bearing = currentAttitude.getTrueBearingRadians();
        final double altitude = this.altitude + altChange;
        final double[] latLon = new double[2];
        geodeticDirect(latitude, longitude, horizontalDist, bearing, latLon);
        return new GeographicLocation(latLon[0], latLon[1], altitude, accuracy, qualityIndicator, undulation, capturedAt, searching, datum);
    }

    /**
     * Calculates the end position of a path of a given length and initial bearing from the given
     * start position. The start point is placed on a sphere with the equatorial radius, the path is
     * laid out along the tangent plane at that point in the direction
     * <code>theta = (radians(90) - (bearing + radians(360))) % radians(360)</code>,
     * and the end point is projected back onto the sphere.
     *
     * @param startLatitude is the starting latitude in decimal degrees.
     * @param startLongitude is the starting longitude in decimal degrees.
     * @param distance is the distance in meters that must be traversed by this path.
     * @param startBearing is the initial bearing in radians.
     * @param destinationLatLon is a two element array in which the destination latitude and longitude are placed, in degrees.
     */
    public void geodeticDirect(double startLatitude, double startLongitude, double distance, double startBearing, double[] destinationLatLon) {
        final double spherical_lat = geodeticLatitudeToSpherical(Math.toRadians(startLatitude));
        double startLongatude = Math.toRadians(startLongitude);
        // Turns a compass bearing (clockwise from north) into a math angle (counter-clockwise from
        // east). Adding 2π first keeps the value from going below -2π, although the Java %
        // operator can still return a negative result. For example, a bearing of 0 gives theta =
        // -3π/2, which points the same way as π/2, i.e. north.
        double theta = ((Math.PI / 2) - (startBearing + Math.PI * 2)) % (Math.PI * 2);
        Math.toDegrees(startBearing);
        Math.toDegrees(theta);
        // Position of the start point on a sphere of equatorial radius, in Earth-centred Cartesian
        // coordinates.
        final double x = EQUATORIAL_RADIUS * Math.cos(spherical_lat) * Math.cos(startLongatude);
        final double y = EQUATORIAL_RADIUS * Math.cos(spherical_lat) * Math.sin(startLongatude);
        final double z = EQUATORIAL_RADIUS * Math.sin(spherical_lat);
        Vector3 axisPoint = new Vector3(x, y, z);
        // unit1 is the local east unit vector and unit2 is the local north unit vector at the
        // start point.
        Vector3 unit1 = new Vector3(-Math.sin(startLongatude), Math.cos(startLongatude), 0);
        Vector3 unit2 = new Vector3(Math.cos(startLongatude) * Math.sin(-spherical_lat),
                Math.sin(startLongatude) * Math.sin(-spherical_lat),
                Math.cos(-spherical_lat));
        // Steps a straight line of the given length in the tangent plane. The error grows with
        // distance, because the path does not follow the curve of the surface.
        final Vector3 end = axisPoint.add(unit1.scale(Math.cos(theta) * distance).add(unit2.scale(Math.sin(theta) * distance)));
        // Scales the end point back onto the sphere so that the asin call below gets an argument
        // no larger than 1 in magnitude.
        final Vector3 eq = end.scale(EQUATORIAL_RADIUS/end.length());
        final double spherical_endLatitude = eq.getZ() != 0 ? Math.asin(eq.getZ() / EQUATORIAL_RADIUS) : 0;
        final double endLongitude = Math.atan2(eq.getY(), eq.getX());
        destinationLatLon[0] = Math.toDegrees(sphericalLatitudeToGeodetic(spherical_endLatitude));
        destinationLatLon[1] = Math.toDegrees(endLongitude);
    }

    /**
     * Converts to the geocentric latitude by scaling tan(latitude) by (1 - e²).
     * sphericalLatitudeToGeodetic is the exact inverse of this method. Both are undefined at ±90°,
     * where tan is infinite.
     */
    public double geodeticLatitudeToSpherical(double geodetic_latitude) {
        return Math.atan((1 - ECCENTRICITY*ECCENTRICITY) * Math.tan(geodetic_latitude));
    }

    public double sphericalLatitudeToGeodetic(double spherical_latitude) {
        return Math.atan(Math.tan(spherical_latitude) / (1 - ECCENTRICITY*ECCENTRICITY));
    }
}
