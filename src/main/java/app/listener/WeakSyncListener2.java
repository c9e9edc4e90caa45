/*
 * Forwards annotation, image and preview calls to a MediaCaptureView through a weak reference, and
 * also hands the view to the WeakStreamListener constructor. Each method reads the reference once
 * and forwards only while the view is still reachable.
 */
package app.listener;

import app.presenter.MediaCaptureView;
import app.annotation.Annotation;

import java.lang.ref.WeakReference;

public class WeakSyncListener2 extends WeakStreamListener implements MediaCaptureView {

    private final WeakReference listenerRef;

    public WeakSyncListener2(MediaCaptureView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showAnnotation(String s, String s1, String s2, Annotation annotation) {
        MediaCaptureView listener = (MediaCaptureView) listenerRef.get();
        if (listener != null) {
            listener.showAnnotation(s, s1, s2, annotation);
        }
    }

    /**
     * The image bytes and the float go on unchanged; nothing is buffered for a view that has been
     * collected.
     */
    @Override
    public void showImage(byte[] bytes, float v) {
        MediaCaptureView listener = (MediaCaptureView) listenerRef.get();
        if (listener != null) {
            listener.showImage(bytes, v);
        }
    }

    @Override
    public void showPreview(byte[] bytes, float v) {
        MediaCaptureView listener = (MediaCaptureView) listenerRef.get();
        if (listener != null) {
            listener.showPreview(bytes, v);
        }
    }
}
