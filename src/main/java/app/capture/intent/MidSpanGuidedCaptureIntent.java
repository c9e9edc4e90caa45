/*
 * Opens MidSpanGuidedCaptureActivity for a field and collection with an empty point list, and
 * builds the result that returns the captured points without a collection UUID.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.MidSpanGuidedCaptureActivity;

import app.annotation.Annotation;

import java.util.ArrayList;
import java.util.List;

public class MidSpanGuidedCaptureIntent extends FieldCaptureIntent {
    // Request
    public MidSpanGuidedCaptureIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, MidSpanGuidedCaptureActivity.class, fieldName, step);
        putExtra("CAPTURE_POINTS", new ArrayList<>());
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    // Result
    public MidSpanGuidedCaptureIntent(List<String> capturePoints,
                                      String fieldName, Annotation step) {
        super(fieldName, step);
        // Copies any List into a new ArrayList so it can be stored as a serializable extra and
        // read back by getCapturePoints; capturePoints must not be null.
        putExtra("CAPTURE_POINTS", new ArrayList<>(capturePoints));
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static ArrayList<String> getCapturePoints(Intent intent) {
        return intent.getStringArrayListExtra("CAPTURE_POINTS");
    }
}
