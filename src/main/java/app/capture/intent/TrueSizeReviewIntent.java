/*
 * Intent that opens TrueSizeReviewActivity; the field uuid goes to the FieldCaptureIntent
 * constructor. The first constructor stores a collection id and capture title. The second stores a
 * collection id and a copy of the capture points. Each getter therefore returns null for a key its
 * constructor didn't set.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.TrueSizeReviewActivity;

import java.util.ArrayList;
import java.util.List;

import app.annotation.Annotation;

public class TrueSizeReviewIntent  extends FieldCaptureIntent  {

    public TrueSizeReviewIntent(Context context, String collection_uuid, String field_uuid, String capture_title, Annotation collectionTimingEvent) {
        super(context, TrueSizeReviewActivity.class, field_uuid, collectionTimingEvent);
        this.putExtra("COLLECTION_UUID", collection_uuid);
        this.putExtra("CAPTURE_TITLE", capture_title);
    }

    public TrueSizeReviewIntent(Context context, List<String> capture_points, String collection_uuid, String field_uuid, Annotation collectionTimingEvent) {
        super(context, TrueSizeReviewActivity.class, field_uuid, collectionTimingEvent);
        // Copied into a new ArrayList so later changes to the caller's list don't reach the
        // Intent.
        this.putExtra("CAPTURE_POINTS", new ArrayList<>(capture_points));
        this.putExtra("COLLECTION_UUID", collection_uuid);
    }

    public static ArrayList<String> getCapturePoints(Intent i) {
        return i.getStringArrayListExtra("CAPTURE_POINTS");
    }

    public static String getCollectionUuid(Intent i) {
        return i.getStringExtra("COLLECTION_UUID");
    }

    /**
     * Null when the Intent came from the constructor that takes capture points, since that one
     * sets no title.
     */
    public static String getCaptureTitle(Intent i) { return i.getStringExtra("CAPTURE_TITLE"); }

}
