/*
 * Builds the request that opens AnchorLocationCaptureActivity for one form field, adding the
 * collection UUID under COLLECTION_UUID on top of the field name that FieldCaptureIntent stores.
 */
package app.capture.intent;

import android.content.Context;

import com.norvatra.dragon.ui.AnchorLocationCaptureActivity;

import app.annotation.Annotation;

public class AnchorLocationCaptureIntent extends FieldCaptureIntent {
    public AnchorLocationCaptureIntent(Context packageContext, String fieldName, String collectionUuid, Annotation step) {
        super(packageContext, AnchorLocationCaptureActivity.class, fieldName, step);
        putExtra("COLLECTION_UUID", collectionUuid);
    }
}
