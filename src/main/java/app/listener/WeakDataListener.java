/*
 * Relays image, thumbnail, preview, length and sag updates to a SagView.Listener held weakly, so
 * the listener can be collected while this relay still exists. The listener also goes to the
 * WeakStreamListener constructor. The methods declared here use this class's own weak reference,
 * read it once per call and skip the call when the reference has been cleared.
 */
package app.listener;

import app.annotation.Annotation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.presenter.SagView;
import app.presenter.SagView.Listener;

public class WeakDataListener extends WeakStreamListener implements SagView.Listener {

    private final WeakReference listenerRef;
    public WeakDataListener(SagView.Listener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showImage(byte[] bytes, float v) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showImage(bytes, v);
        }
    }

    @Override
    public void showThumbnail(byte[] bytes, float v) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showThumbnail(bytes, v);
        }
    }

    @Override
    public void showLength(double v) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showLength(v);
        }
    }

    /**
     * The string, list, value and annotation are forwarded as the same objects, with no copying or
     * checks.
     */
    @Override
    public void addSag(String s, ArrayList arrayList, double v, Annotation annotation) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.addSag(s, arrayList, v, annotation);
        }
    }

    @Override
    public void showPreview(byte[] bytes, float v) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showPreview(bytes, v);
        }
    }
}
