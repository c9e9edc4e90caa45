/*
 * Intent that opens SpanHeightActivity with a list of capture points and a collection id. The two
 * constructors differ only in whether the point list starts empty or holds a copy of the caller's
 * list. The static getters read both extras back using the same keys.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.SpanHeightActivity;

import java.util.ArrayList;
import java.util.List;

import app.annotation.Annotation;

public class SpanHeightIntent extends FieldCaptureIntent  {

    public SpanHeightIntent(Context context, String collection_uuid, String requestCode, Annotation collectionTimingEvent) {
        super(context, SpanHeightActivity.class, requestCode, collectionTimingEvent);
        // Stores an empty list rather than leaving the key unset, so getCapturePoints finds a list
        // instead of null.
        this.putExtra("CAPTURE_POINTS", new ArrayList<>());
        this.putExtra("COLLECTION_UUID", collection_uuid);
    }

    public SpanHeightIntent(Context context, List<String> capture_points, String collection_uuid, String requestCode, Annotation collectionTimingEvent) {
        super(context, SpanHeightActivity.class, requestCode, collectionTimingEvent);
        // Copied into a new ArrayList so any List implementation can be stored, and later edits to
        // the caller's list don't reach the extra.
        this.putExtra("CAPTURE_POINTS", new ArrayList<>(capture_points));
        this.putExtra("COLLECTION_UUID", collection_uuid);
    }

    public static ArrayList<String> getCapturePoints(Intent i) {
        return i.getStringArrayListExtra("CAPTURE_POINTS");
    }

    /**
     * Returns null if the key was never set.
     */
    public static String getCollectionUuid(Intent i) {
        return i.getStringExtra("COLLECTION_UUID");
    }

}
