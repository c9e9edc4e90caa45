package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.TrueSizeCaptureView;
import app.annotation.Annotation;

/**
 * Forwards capture callbacks through its own weak reference, while CommonView calls go through the
 * base class.
 */
public class WeakStreamListener extends WeakListenerBase implements TrueSizeCaptureView.TrueSizeCaptureListener {

    private final WeakReference streamRef; // Hold the target listener in a weak reference

    public WeakStreamListener(TrueSizeCaptureView.TrueSizeCaptureListener target) {
        super(target); // Pass the target to the base class as well
        this.streamRef = new WeakReference(target); // Store the target listener in a weak reference
    }

    @Override
    public void onPictureSaved(byte[] p, float f, String s) {
        // If the target was collected, the image bytes are dropped and nothing else keeps them.
        TrueSizeCaptureView.TrueSizeCaptureListener listener = (TrueSizeCaptureView.TrueSizeCaptureListener) this.streamRef.get(); // Retrieve the target listener from the weak reference
        if (listener != null) {
            listener.onPictureSaved(p, f, s); // Forward the call to the actual listener if it's valid
        }
    }

    @Override
    public void onCaptureSubmitted(String field, String value, Annotation annotation) {
        // Retrieve the target listener from the weak reference and forward the method call
        TrueSizeCaptureView.TrueSizeCaptureListener listener = (TrueSizeCaptureView.TrueSizeCaptureListener) this.streamRef.get();
        if (listener != null) {
            // The field, value and annotation pass through unchanged; this class never inspects
            // them.
            listener.onCaptureSubmitted(field, value, annotation); // Forward the call if the listener is valid
        }
    }

    @Override
    public void onRetake() {
        // Repeat the pattern: retrieve the target listener and forward the method call
        TrueSizeCaptureView.TrueSizeCaptureListener listener = (TrueSizeCaptureView.TrueSizeCaptureListener) this.streamRef.get();
        if (listener != null) {
            listener.onRetake();
        }
    }

    @Override
    public void onCancel() {
        TrueSizeCaptureView.TrueSizeCaptureListener listener = (TrueSizeCaptureView.TrueSizeCaptureListener) this.streamRef.get();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onConfirm() {
        // Retrieve the target listener from the weak reference and forward the onConfirm method call
        TrueSizeCaptureView.TrueSizeCaptureListener listener = (TrueSizeCaptureView.TrueSizeCaptureListener) this.streamRef.get();
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
