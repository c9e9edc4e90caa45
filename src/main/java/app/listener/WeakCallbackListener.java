/*
 * Forwards every ActivityCallbacks call to a listener that is held only through a weak reference,
 * so holding this wrapper does not by itself keep that listener reachable. The constructor stores
 * the reference once. Each method then reads it and, if the referent is still there, passes the
 * call on with the same arguments; otherwise it drops the call without error. Once the garbage
 * collector clears the referent, the wrapper does nothing from then on, and a null listener makes
 * it do nothing from the start. Nothing is returned or queued, so calls made after clearing are
 * lost.
 */
package app.listener;

import java.lang.ref.WeakReference;

import app.ui.misc.ActivityCallbacks;

public class WeakCallbackListener implements ActivityCallbacks {

    /**
     * Raw WeakReference, so get() yields Object and every method casts it back. The cast matches
     * because only the constructor assigns this final field, and it does so from an
     * ActivityCallbacks argument.
     */
    private final WeakReference listenerRef;

    public WeakCallbackListener(ActivityCallbacks listener) {
       listenerRef = new WeakReference(listener);
    }

    @Override
    public void showLoading() {
        // Reading get() once into a local gives a strong reference that serves both the check and
        // the call. Calling get() twice could see the referent cleared in between and throw
        // NullPointerException.
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.hideLoading();
        }
    }

    @Override
    public void showAttitudeFailure() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showAttitudeFailure();
        }
    }

    @Override
    public void onRetry() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override
    public void onCancel() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onRefresh() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void showEmptyState() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showEmptyState();
        }
    }

    /**
     * Progress and max are passed through untouched, with no range check here; for example, 3 of
     * 10 reaches the listener as 3 and 10, but only while it is still reachable.
     */
    @Override
    public void setProgress(int progress, int max) {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.setProgress(progress, max);
        }
    }

    @Override
    public void onError() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onComplete() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onCalibrationPaused() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.onCalibrationPaused();
        }
    }

    @Override
    public void showMessage() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showMessage();
        }
    }

    @Override
    public void showCalibrationPassed() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showCalibrationPassed();
        }
    }

    @Override
    public void showWriteFailure() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showWriteFailure();
        }
    }

    @Override
    public void hideEmptyState() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.hideEmptyState();
        }
    }

    @Override
    public void showSolverFailure() {
        ActivityCallbacks listener = (ActivityCallbacks) listenerRef.get();
        if (listener != null) {
            listener.showSolverFailure();
        }
    }
}
