/*
 * Relays editor display, result finishing, image and value-map calls to an ImageFormView through a
 * weak reference; the view is also passed to the WeakStreamListener constructor. Each call reads
 * the reference once and is skipped when the view has been collected, so a finishWithResult that
 * arrives too late is lost.
 */
package app.listener;

import app.annotation.Annotation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.presenter.ImageFormView;

public class WeakRequestListener extends WeakStreamListener implements ImageFormView {

    private final WeakReference listenerRef;

    public WeakRequestListener(ImageFormView listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showEditor(String s, String s1, String s2, Annotation annotation) {
        ImageFormView listener = (ImageFormView) listenerRef.get();
        if (listener != null) {
            listener.showEditor(s, s1, s2, annotation);
        }
    }

    @Override
    public void finishWithResult(String s, String s1, Annotation annotation) {
        ImageFormView listener = (ImageFormView) listenerRef.get();
        if (listener != null) {
            listener.finishWithResult(s, s1, annotation);
        }
    }

    @Override
    public void showImage(byte[] bytes, float v) {
        ImageFormView listener = (ImageFormView) listenerRef.get();
        if (listener != null) {
            listener.showImage(bytes, v);
        }
    }

    /**
     * The same HashMap object is forwarded, not a copy, so the view sees any later changes the
     * caller makes to it.
     */
    @Override
    public void showValues(HashMap hashMap) {
        ImageFormView listener = (ImageFormView) listenerRef.get();
        if (listener != null) {
            listener.showValues(hashMap);
        }
    }
}
