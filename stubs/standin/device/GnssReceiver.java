package standin.device;

import android.location.Location;
import android.location.LocationManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the device stand-in (see DeviceStandIn): the GNSS receiver. From the position it is set
 * to (latitude, longitude, height above mean sea level, geoid separation, fix quality) it makes
 * what the receiver reports to the platform each second: a GGA sentence (talker "GN" unless set
 * otherwise) and, once it has a fix, a location from the "gps" provider. A sink hands them to the
 * platform's location service.
 */
public class GnssReceiver {
    public interface Sink {
        void onNmea(String sentence, long timestamp);

        void onLocation(Location location);
    }

    private volatile double latitude = 45.5017;
    private volatile double longitude = -73.5673;
    private volatile double altitude = 35.0;
    private volatile float geoidSeparation = -32.1f;
    private volatile int fixQuality = 1;
    private volatile int satellites = 12;
    private volatile float accuracy = 1.5f;
    private volatile String talker = "GN";

    public void setPosition(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public void setGeoidSeparation(float separation) {
        geoidSeparation = separation;
    }

    /**
     * 0 no fix, 1 GPS, 2 DGPS, 4 RTK fixed, 5 RTK float.
     */
    public void setFixQuality(int quality) {
        fixQuality = quality;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public void setAccuracy(float metres) {
        accuracy = metres;
    }

    /**
     * One second's output at the given time.
     */
    public void report(Sink sink, long time) {
        sink.onNmea(gga(time), time);
        if (fixQuality > 0) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAltitude(altitude);
            location.setAccuracy(accuracy);
            location.setTime(time);
            sink.onLocation(location);
        }
    }

    String gga(long time) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time);
        String body;
        if (fixQuality == 0) {
            body = talker + "GGA,,,,,,0,00,99.9,,M,,M,,";
        } else {
            // The HDOP field is not a dilution the receiver works out but the accuracy divided by
            // 2.5, so the default 1.5 m reads 0.6.
            body = String.format(Locale.US, "%sGGA,%02d%02d%02d.%02d,%s,%s,%d,%02d,%.1f,%.3f,M,%.3f,M,,",
                    talker, utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND),
                    utc.get(Calendar.MILLISECOND) / 10,
                    angle(latitude, 2, "N", "S"), angle(longitude, 3, "E", "W"),
                    fixQuality, satellites, accuracy / 2.5, altitude, geoidSeparation);
        }
        return "$" + body + "*" + SerialEndpoint.checksum(body);
    }

    // ddmm.mmmmm,H or dddmm.mmmmm,H
    private static String angle(double value, int degreeDigits, String positive, String negative) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60;
        return String.format(Locale.US, "%0" + degreeDigits + "d%08.5f,%s", degrees, minutes, value < 0 ? negative : positive);
    }
}
