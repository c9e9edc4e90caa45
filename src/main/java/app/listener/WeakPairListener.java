/*
 * Weakly forwards the two thumbnail callbacks, the empty state and an error, to a
 * ThumbnailContract.Listener that is also given to the WeakListenerBase constructor. Once the
 * listener has been collected, both calls do nothing.
 */
package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.ThumbnailContract;
import app.presenter.ThumbnailContract.Listener;

public class WeakPairListener extends WeakListenerBase implements ThumbnailContract.Listener {

    private final WeakReference listenerRef;

    public WeakPairListener(ThumbnailContract.Listener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showEmptyThumbnails() {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showEmptyThumbnails();
        }
    }

    @Override
    public void showThumbnailError() {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.showThumbnailError();
        }
    }
}
