package app.listener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.CaptureUploadView;
import app.presenter.CaptureUploadView.CaptureUploadListener;

/**
 * Weak forwarder for capture upload callbacks on top of WeakExtendedListener; dropped once the
 * listener is collected.
 */
public class WeakListListener extends WeakExtendedListener implements CaptureUploadView.CaptureUploadListener {

    /**
     * Raw reference; reads are cast to CaptureUploadListener.
     */
    private final WeakReference listenerRef;

    public WeakListListener(CaptureUploadListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void onAccept() {
        // One get() per call keeps the null check and the call on the same object.
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onAccept();
        }
    }

    @Override
    public void onReject() {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onReject();
        }
    }

    /**
     * Lists are forwarded as the same instances, not copied.
     */
    @Override
    public void onItemsChanged(List list) {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsChanged(list);
        }
    }

    @Override
    public void onItemsAdded(List list) {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsAdded(list);
        }
    }
}
