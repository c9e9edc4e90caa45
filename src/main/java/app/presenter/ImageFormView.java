/*
 * Extends the true-size capture listener with image-form calls: opening the editor for a
 * collection, finishing with a field's image result, and showing image bytes or a value map.
 */
package app.presenter;

import java.util.HashMap;

import app.annotation.Annotation;

public interface ImageFormView extends TrueSizeCaptureView.TrueSizeCaptureListener {

    void showEditor(String collectionId, String collectionName,
                    String currentDepartment, Annotation fingerstamp);

    void finishWithResult(String fieldName, String imageUuid, Annotation annotation);

    void showImage(byte[] imageData, float ratio);

    void showValues(HashMap values);
}
