package app.presenter;

import app.annotation.Annotation;

/**
 * Mid-span capture screen: the span photo, the ground photo, and the pair as the result.
 */
public interface MediaCaptureView extends TrueSizeCaptureView.TrueSizeCaptureListener {
    /**
     * The span and ground image uuids travel together because the pair is the result.
     */
    void showAnnotation(String fieldName, String spanImageUuid, String groundImageUuid, Annotation annotation);

    void showImage(byte[] image, float rotation);

    void showPreview(byte[] image, float rotation);
}
