/*
 * Forwards thumbnail load results to a CollectionPickerCallback that it holds only weakly, so the
 * proxy does not keep that callback reachable. Once the collector clears it, both events are
 * dropped.
 */
package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.CollectionPickerContract;
import app.presenter.CollectionPickerContract.CollectionPickerCallback;
import app.measurement.EncodedPayload;

public class WeakEventProxy implements CollectionPickerContract.CollectionPickerCallback {
    private final WeakReference<CollectionPickerCallback> target;

    public WeakEventProxy(CollectionPickerCallback target) {
        // A null target gives a reference that is already empty, so every later call is ignored.
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onThumbnailLoaded(EncodedPayload payload) {
        CollectionPickerCallback target = this.target.get();
        if (target != null) target.onThumbnailLoaded(payload);
    }

    @Override
    public void onThumbnailFailed() {
        CollectionPickerCallback target = this.target.get();
        if (target != null) target.onThumbnailFailed();
    }
}
