/*
 * Base for the field capture intents: each constructor hands the step to the superclass, with or
 * without a target Context and class, and then records the field name under FIELD_NAME.
 */
package app.capture.intent;

import android.content.Context;
import android.os.Bundle;

import app.annotation.Annotation;

public class FieldCaptureIntent extends CaptureArgs {
    public FieldCaptureIntent(Context packageContext, Class<?> cls, String fieldName, Annotation step) {
        super(packageContext, cls, step);
        putExtra("FIELD_NAME", fieldName);
    }

    public FieldCaptureIntent(String fieldName, Annotation step) {
        super(step);
        putExtra("FIELD_NAME", fieldName);
    }

    /**
     * Static so it works on any Bundle, including an intent's extras; null if FIELD_NAME is
     * absent.
     */
    public static String getFieldName(Bundle bundle) {
        return bundle.getString("FIELD_NAME");
    }

    public static void setFieldName(Bundle bundle, String fieldName) {
        bundle.putString("FIELD_NAME", fieldName);
    }
}
