/*
 * Passes a location value for a field to and from LocationCaptureActivity. The first request
 * constructor sends no value and the second sends an existing one. The result constructor takes
 * its value first and carries the captured location back without a target class.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.ui.LocationCaptureActivity;

import app.annotation.Annotation;

public class LocationCaptureIntent extends FieldCaptureIntent {
    public LocationCaptureIntent(Context packageContext, String fieldName, Annotation annotation) {
        super(packageContext, LocationCaptureActivity.class, fieldName, annotation);
    }

    public LocationCaptureIntent(Context packageContext, String fieldName, GSONLocationResult value, Annotation annotation) {
        super(packageContext, LocationCaptureActivity.class, fieldName, annotation);
        putExtra("LOCATION_DATA", value);
    }

    public LocationCaptureIntent(GSONLocationResult value, String fieldName, Annotation step) {
        super(fieldName, step);
        putExtra("LOCATION_DATA", value);
    }

    public static GSONLocationResult getLocationData(Intent intent) {
        // Null for intents built by the first constructor.
        return (GSONLocationResult) intent.getSerializableExtra("LOCATION_DATA");
    }
}
