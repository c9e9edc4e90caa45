package app.presenter;

import app.annotation.Annotation;

import java.util.ArrayList;

/**
 * Sag capture view: three captures, the two span ends and the lowest point of the wire, each
 * reviewed under its own label.
 */
public interface SagView extends TrueSizeCaptureView {
    /**
     * Each setter takes the label a capture is reviewed under: the first span end, the second,
     * then the lowest point.
     */
    void setFirstImageUuid(String label);

    void setSecondImageUuid(String label);

    void setThirdImageUuid(String label);

    /**
     * What the screen shows: the first, second and mid photo, the largest sag, and the result.
     */
    interface Listener extends TrueSizeCaptureView.TrueSizeCaptureListener {
        void showImage(byte[] image, float rotation);

        void showThumbnail(byte[] image, float rotation);

        void showLength(double maxSag);

        /**
         * maxSag is the same figure showLength displays.
         */
        void addSag(String collectionId, ArrayList<String> captureIds, double maxSag, Annotation annotation);

        void showPreview(byte[] image, float rotation);
    }
}
