/*
 * Extends the true size capture listener with preview and final image bytes plus display scale,
 * and saved annotation details.
 */
package app.presenter;

import app.annotation.Annotation;

public interface TrueSizeCaptureCallback extends TrueSizeCaptureView.TrueSizeCaptureListener {

    void onPreviewReady(byte[] imageBytes, float displayScale);

    void onImageReady(byte[] imageBytes, float displayScale);

    void onAnnotationSaved(String annotationUuid, String title, String description, Annotation annotation);

}
