/*
 * Declares callbacks for a collection picker reporting a loaded thumbnail or a failure.
 */
package app.presenter;

import app.measurement.EncodedPayload;

public interface CollectionPickerContract extends LifecycleCallbacks {
    interface CollectionPickerCallback {
        void onThumbnailLoaded(EncodedPayload location);
        void onThumbnailFailed();
    }
}
