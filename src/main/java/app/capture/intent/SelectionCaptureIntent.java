/*
 * Abstract base for selection intents whose package-private constructors pass straight to
 * FieldCaptureIntent, so subclasses can only be declared in this package.
 */
package app.capture.intent;

import android.content.Context;

import app.annotation.Annotation;

public abstract class SelectionCaptureIntent extends FieldCaptureIntent {
    SelectionCaptureIntent(Context packageContext, Class<?> cls, String fieldName, Annotation step) {
        super(packageContext, cls, fieldName, step);
    }

    SelectionCaptureIntent(String fieldName, Annotation step) {
        super(fieldName, step);
    }
}
