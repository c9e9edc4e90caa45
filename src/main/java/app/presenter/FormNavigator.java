/*
 * Static helper that passes a capture's collection id, name and annotation to the view's
 * onCaptureSubmitted.
 */
package app.presenter;

import app.model.Annotation;

public abstract class FormNavigator {
    public static void navigate(ImageFormView view, String collectionId, String collectionName, String departmentToken, Annotation fingerstamp) {
        view.onCaptureSubmitted(collectionId, collectionName, fingerstamp);
    }
}
