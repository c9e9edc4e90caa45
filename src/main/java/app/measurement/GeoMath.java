/*
 * Static helpers that compute direction and distance between two GeoLocation points from latitude
 * and longitude, and for distance3D also altitude.
 */
package app.measurement;

import net.sf.geographiclib.Geodesic;

/**
 * Small geodetic calculations used by the measurement layer.
 */
public abstract class GeoMath {

    /**
     * Gives the initial great-circle bearing from location1 to location2, in degrees clockwise
     * from north.
     */
    public static double bearingBetween(GeoLocation location1, GeoLocation location2) {
        double lat1 = Math.toRadians(location1.getLatitude());
        double lat2 = Math.toRadians(location2.getLatitude());
        double dLon = Math.toRadians(location2.getLongitude() - location1.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) -
                   Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        // Maps the atan2 range of -180..180 onto 0..360, e.g. -90 becomes 270 % 360 = 270 while 90
        // stays 90.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Computes the haversine ground distance on a sphere of radius 6371 km, then uses the altitude
     * difference as the other leg of a right triangle; the result is in meters.
     */
    public static double distance3D(GeoLocation location1, GeoLocation location2) {
        double r = 6371.0,
            dLat = Math.toRadians(location2.getLatitude() - location1.getLatitude()),
            dLon = Math.toRadians(location2.getLongitude() - location1.getLongitude()),
            a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(location1.getLatitude())) *
                Math.cos(Math.toRadians(location2.getLatitude())) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2),
            c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)),
            // Convert to meters.
            mGroundDistance = r * c * 1000.0;

        double alt1 = location1.getAltitude(),
               alt2 = location2.getAltitude(),
               mAltitudeDistance = alt1 - alt2;

        return Math.sqrt(Math.pow(mGroundDistance, 2) + Math.pow(mAltitudeDistance, 2));
    }

    /**
     * Gives the ellipsoidal distance in meters on WGS84 using GeographicLib; altitude is ignored.
     */
    public static double geodesicDistance(GeoLocation location1, GeoLocation location2) {
        return Math.abs(Geodesic.WGS84.Inverse(location1.getLatitude(),
                                    location1.getLongitude(),
                                    location2.getLatitude(),
                                    location2.getLongitude())
                            .s12);
    }
}
