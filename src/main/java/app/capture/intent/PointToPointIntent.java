/*
 * Carries data to and from PointToPointActivity for one field. Both request constructors target
 * that activity with a collection UUID and a point list, empty in the first and copied from the
 * caller in the second. The response constructor carries the points and the measurement without a
 * collection UUID, so getCollectionUuid returns null on it.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.ui.PointToPointActivity;

import app.annotation.Annotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundle extras:
 * <ul>
 *     <li>CAPTURE_POINTS: ArrayList<String></li>
 *     <li>COLLECTION_UUID: String</li>
 * </ul>
 *
 * Return result extras:
 * <ul>
 *     <li>CAPTURE_POINTS: ArrayList<String></li>
 *     <li>CAPTURE_MEASUREMENT: GSONPointToPointMeasurement object</li>
 * </ul>
 */
public class PointToPointIntent extends FieldCaptureIntent {
    // Request
    public PointToPointIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, PointToPointActivity.class, fieldName, step);
        // Starts with an empty list so getCapturePoints on a new request returns an empty list,
        // not null.
        putExtra("CAPTURE_POINTS", new ArrayList<>());
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public PointToPointIntent(Context packageContext, List<String> capturePoints, String collectionUuid,
                              String fieldName, Annotation step) {
        super(packageContext, PointToPointActivity.class, fieldName, step);
        // The copy is taken at construction, so later edits to the caller's list are not seen, and
        // a null list throws NullPointerException.
        putExtra("CAPTURE_POINTS", new ArrayList<>(capturePoints));
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    // Response
    public PointToPointIntent(ArrayList<String> capturePoints, GSONPointToPointMeasurement measurement,
                              String fieldName, Annotation step) {
        super(fieldName, step);
        putExtra("CAPTURE_POINTS", capturePoints);
        putExtra("CAPTURE_MEASUREMENT", measurement);
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static GSONPointToPointMeasurement getMeasurement(Intent intent) {
        // Null on request intents, which never set CAPTURE_MEASUREMENT.
        return (GSONPointToPointMeasurement) intent.getSerializableExtra("CAPTURE_MEASUREMENT");
    }

    public static ArrayList<String> getCapturePoints(Intent intent) {
        return intent.getStringArrayListExtra("CAPTURE_POINTS");
    }
}
