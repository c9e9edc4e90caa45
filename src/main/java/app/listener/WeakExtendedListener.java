package app.listener;

import java.lang.ref.WeakReference;

import progress.ProgressEvent;
import job.JobEvent;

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
    public void onStart2() {
        // Dropped silently when the target is gone; no event is queued for later.
        ExtendedListener listener = (ExtendedListener) this.extRef.get(); // Retrieve the ExtendedListener from the weak reference
        if (listener != null) {
            listener.onStart2(); // Forward the call to the actual listener if it's valid
        }
    }

    @Override
    public void onCancel2() {
        // Repeat pattern: retrieve the listener and forward the method call
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onCancel2();
        }
    }

    @Override
    public void onFinish() {
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onRequest(ProgressEvent progressEvent) {
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onRequest(progressEvent);
        }
    }

    @Override
    public void onResult(JobEvent jobEvent) {
        // Retrieve the listener from the weak reference and forward the onResult method call
        ExtendedListener listener = (ExtendedListener) this.extRef.get();
        if (listener != null) {
            listener.onResult(jobEvent);
        }
    }

}
