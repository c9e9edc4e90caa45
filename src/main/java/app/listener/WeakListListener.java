/*
 * Relays upload-screen callbacks to a CaptureUploadListener through a weak reference: clearing,
 * job lists, failures, download start, name conflicts and selection reset. The listener is also
 * handed to the WeakExtendedListener constructor. The methods declared here use this class's own
 * reference, reading it once per call and forwarding only while the referent is alive.
 */
package app.listener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.CaptureUploadView;
import app.presenter.CaptureUploadView.CaptureUploadListener;

public class WeakListListener extends WeakExtendedListener implements CaptureUploadView.CaptureUploadListener {

    /**
     * Reads cast it to CaptureUploadListener, the only type the constructor accepts.
     */
    private final WeakReference listenerRef;

    public WeakListListener(CaptureUploadListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void clear() {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.clear();
        }
    }

    @Override
    public void onJobsLoaded(List data) {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onJobsLoaded(data);
        }
    }

    @Override
    public void onFailed() {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onDownloadsStarted() {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onDownloadsStarted();
        }
    }

    /**
     * The list of conflicting names goes on as the same object; an empty list is forwarded like
     * any other rather than skipped.
     */
    @Override
    public void onConflicts(List names) {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.onConflicts(names);
        }
    }

    @Override
    public void clearSelection() {
        CaptureUploadListener listener = (CaptureUploadListener) listenerRef.get();
        if (listener != null) {
            listener.clearSelection();
        }
    }
}
