/*
 * Weakly wraps an ImageFormView: the image and tile callbacks go through mapRef with a null check,
 * while the inherited chain supplies the capture and CommonView callbacks through its own weak
 * references to the same target.
 */
package app.listener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.presenter.FormNavigator;
import app.presenter.ImageFormView;
import app.annotation.Annotation;

public class WeakMapListener2 extends WeakStreamListener implements ImageFormView {

    private final WeakReference mapRef; // Weak reference to the ImageFormView

    /**
     * super(target) compiles only because ImageFormView is a TrueSizeCaptureListener, so the
     * target ends up held by three weak references that clear together.
     */
    public WeakMapListener2(ImageFormView target) {
        super(target); // Pass the target to the parent class as well
        this.mapRef = new WeakReference(target); // Initialize the weak reference to the ImageFormView
    }

    /**
     * Reads no reference; it passes this wrapper, not the target, to FormNavigator.navigate, so it
     * runs even after the target is collected.
     */
    @Override
    public void showEditor(String s, String s2, String s3, Annotation annotation) {
        // Delegate to FormNavigator's static helper
        FormNavigator.navigate(this, s, s2, s3, annotation);
    }

    @Override
    public void showDialog(String s, String s2, Annotation annotation) {
        ImageFormView listener = (ImageFormView) this.mapRef.get();
        if (listener != null) {
            listener.showDialog(s, s2, annotation);
        }
    }

    @Override
    public void onTileLoaded(byte[] bytes, float v) {
        ImageFormView listener = (ImageFormView) this.mapRef.get();
        if (listener != null) {
            listener.onTileLoaded(bytes, v);
        }
    }

    @Override
    public void showValues(HashMap hashMap) {
        ImageFormView listener = (ImageFormView) this.mapRef.get();
        if (listener != null) {
            listener.showValues(hashMap);
        }
    }
}
