package app.listener;

import java.lang.ref.WeakReference;

import app.progress.ProgressEvent;
import upload.JobEvent;

/**
 * Keeps a second weak reference typed as ExtendedListener; the base class's reference covers only
 * the CommonView methods.
 */
public abstract class WeakExtendedListener extends WeakListenerBase implements ExtendedListener {

    private final WeakReference extRef; // Hold the target listener in a weak reference

    public WeakExtendedListener(ExtendedListener target) {
        super(target); // Pass the target to the base class as well
        // Both references point at the same target, so both clear together when it is collected.
        this.extRef = new WeakReference(target); // Create a weak reference to the ExtendedListener
    }

    @Override
    public void showUploadDialog() {
        // Repeat pattern: retrieve the listener and forward the method call
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.showUploadDialog();
        }
    }

    @Override
    public void dismissUploadDialog() {
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.dismissUploadDialog();
        }
    }

    @Override
    public void onUploadProgress(ProgressEvent progressEvent) {
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onUploadProgress(progressEvent);
        }
    }

    @Override
    public void onJobEvent(JobEvent jobEvent) {
        // Retrieve the listener from the weak reference and forward the onJobEvent method call
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onJobEvent(jobEvent);
        }
    }

}
