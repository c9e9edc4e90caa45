/*
 * Carries data to and from AnchorPointToPointActivity for one field. The two request constructors
 * target that activity and both set CAPTURE_POINTS and COLLECTION_UUID; the second also seeds
 * existing points and an anchor vector. The result constructor passes no Context or activity class
 * to the superclass and carries the points with the measurement. The static getters read these
 * keys back from whichever intent holds them.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.ui.AnchorPointToPointActivity;

import app.annotation.Annotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundle extras:
 * <ul>
 *     <li>CAPTURE_POINTS: ArrayList<String></li>
 *     <li>ANCHOR_VECTOR_VALUE: AnchorVectorValue</li>
 *     <li>COLLECTION_UUID: String</li>
 * </ul>
 *
 * Return result extras:
 * <ul>
 *     <li>CAPTURE_POINTS: ArrayList<String></li>
 *     <li>CAPTURE_MEASUREMENT: GSONPointToPointMeasurement object</li>
 * </ul>
 */
public class AnchorPointToPointIntent extends FieldCaptureIntent {
    // Request
    public AnchorPointToPointIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, AnchorPointToPointActivity.class, fieldName, step);
        // A fresh empty list, so reading CAPTURE_POINTS from a new request gives an empty list
        // rather than null.
        putExtra("CAPTURE_POINTS", new ArrayList<>());
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public AnchorPointToPointIntent(Context packageContext, List<String> capturePoints, AnchorVectorValue vectorValue,
                                    String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, AnchorPointToPointActivity.class, fieldName, step);
        // Copies the list, so later changes to the caller's list don't reach the extra;
        // capturePoints must not be null, or the copy throws NullPointerException.
        putExtra("CAPTURE_POINTS", new ArrayList<>(capturePoints));
        putExtra("ANCHOR_VECTOR_VALUE", vectorValue);
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    // Result
    public AnchorPointToPointIntent(ArrayList<String> capturePoints, GSONPointToPointMeasurement measurement,
                                    String fieldName, Annotation step) {
        super(fieldName, step);
        putExtra("CAPTURE_POINTS", capturePoints);
        putExtra("CAPTURE_MEASUREMENT", measurement);
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static GSONPointToPointMeasurement getMeasurement(Intent intent) {
        // Returns null when the intent has no measurement, as on a request intent.
        return (GSONPointToPointMeasurement) intent.getSerializableExtra("CAPTURE_MEASUREMENT");
    }

    public static ArrayList<String> getCapturePoints(Intent intent) {
        return intent.getStringArrayListExtra("CAPTURE_POINTS");
    }

    public static AnchorVectorValue getAnchorVectorValue(Intent intent) {
        // Null on intents made by the first request constructor or the result constructor, since
        // only the second request constructor sets this key.
        return (AnchorVectorValue) intent.getSerializableExtra("ANCHOR_VECTOR_VALUE");
    }

}
