/*
 * Intent for a field capture that stores capture points, bearing, back bearing, distance and a
 * location as extras. The collection id and timing event go to the FieldCaptureIntent constructor.
 * The static getters read each value back from a received Intent using the same keys the
 * constructor writes, so a key must be changed in both places.
 */
package app.capture.intent;

import android.content.Intent;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.util.ArrayList;

import app.annotation.Annotation;

public class IntentUtils extends FieldCaptureIntent {

    public IntentUtils(ArrayList<String> capture_points, double capture_bearing, double capture_back_bearing, double capture_distance,
                       GSONGeographicLocation capture_location, String collection_uuid, Annotation timingEvent) {
        super(collection_uuid, timingEvent);

        this.putStringArrayListExtra("CAPTURE_POINTS", capture_points);
        this.putExtra("CAPTURE_BEARING", capture_bearing);
        this.putExtra("CAPTURE_BACK_BEARING", capture_back_bearing);
        this.putExtra("CAPTURE_LOCATION", capture_location);
        this.putExtra("CAPTURE_DISTANCE", capture_distance);
    }

    public static ArrayList<String> getCapturePoints(Intent i) {
        return i.getStringArrayListExtra("CAPTURE_POINTS");
    }

    public static String getFirstCapturePoint(Intent i) {
        ArrayList<String> points = getCapturePoints(i);
        // The list is used without a check, so this throws if the extra is missing (null list) or
        // the list is empty.
        return points.get(0);
    }

    public static double getCaptureBearing(Intent i) {
        // The float default 0.0f widens to 0.0, so a missing bearing reads the same as a stored
        // bearing of 0.
        return i.getDoubleExtra("CAPTURE_BEARING", 0.0f);
    }

    public static double getCaptureBackBearing(Intent i) {
        return i.getDoubleExtra("CAPTURE_BACK_BEARING", 0.0f);
    }

    public static double getCaptureDistance(Intent i) {
        // As with the bearings, a missing distance comes back as 0.0.
        return i.getDoubleExtra("CAPTURE_DISTANCE", 0.0f);
    }

    public static GSONGeographicLocation getCaptureLocation(Intent i) {
        // Returns null when no location was stored; the cast fails if another type sits under the
        // key.
        return (GSONGeographicLocation)i.getSerializableExtra("CAPTURE_LOCATION");
    }

}
