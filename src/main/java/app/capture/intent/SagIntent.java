/*
 * Carries data to and from SagActivity for one field. Requests send the collection UUID with an
 * empty or copied point list, and the result sends the points and the sag measurement as a double.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.SagActivity;

import app.annotation.Annotation;

import java.util.ArrayList;
import java.util.List;

public class SagIntent extends FieldCaptureIntent {
    // Request
    public SagIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, SagActivity.class, fieldName, step);
        putExtra("CAPTURE_POINTS", new ArrayList<>());
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public SagIntent(Context packageContext, List<String> capturePoints, String collectionUuid,
                     String fieldName, Annotation step) {
        super(packageContext, SagActivity.class, fieldName, step);
        // Copied, so later changes to the caller's list don't reach the intent; a null list throws
        // NullPointerException.
        putExtra("CAPTURE_POINTS", new ArrayList<>(capturePoints));
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    // Result
    public SagIntent(ArrayList<String> capturePoints, double sagMeasurement,
                     String fieldName, Annotation step) {
        super(fieldName, step);
        putExtra("CAPTURE_POINTS", capturePoints);
        putExtra("CAPTURE_SAG_MEASUREMENT", sagMeasurement);
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static double getSagMeasurement(Intent intent) {
        // Returns 0 when the extra is missing, so a stored measurement of 0 and no measurement
        // read the same.
        return intent.getDoubleExtra("CAPTURE_SAG_MEASUREMENT", 0);
    }

    public static ArrayList<String> getCapturePoints(Intent intent) {
        return intent.getStringArrayListExtra("CAPTURE_POINTS");
    }
}
