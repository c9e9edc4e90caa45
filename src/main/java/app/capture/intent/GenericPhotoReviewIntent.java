/*
 * Opens GenericPhotoReviewActivity for a field and collection, optionally with a list of capture
 * points; the two getters read the collection UUID and the points back.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.GenericPhotoReviewActivity;

import app.annotation.Annotation;

import java.util.ArrayList;

public class GenericPhotoReviewIntent extends FieldCaptureIntent {
    public GenericPhotoReviewIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, GenericPhotoReviewActivity.class, fieldName, step);
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public static String getCollectionUuid(Intent intent) {
        return intent.getStringExtra("COLLECTION_UUID");
    }

    public static ArrayList<String> getCapturePoints(Intent intent) {
        // Returns null for intents made by the first constructor, which sets no CAPTURE_POINTS.
        return intent.getStringArrayListExtra("CAPTURE_POINTS");
    }

    /**
     * Request form that hands existing capture points to the activity; COLLECTION_UUID is set by
     * both constructors.
     */
    public GenericPhotoReviewIntent(Context packageContext, ArrayList<String> capturePoints, String collectionUuid,
                                    String fieldName, Annotation step) {
        super(packageContext, GenericPhotoReviewActivity.class, fieldName, step);
        putExtra("CAPTURE_POINTS", capturePoints);
        putExtra("COLLECTION_UUID", collectionUuid);
    }
}
