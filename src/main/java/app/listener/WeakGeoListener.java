package app.listener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import app.asset.AssetResult;
import app.progress.ProgressEvent;
import app.job.JobEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.CollectionView;
import app.presenter.CollectionView.CollectionListener;

/**
 * Weak forwarder for the collection view, covering lists, loading, sensor readings, location and
 * jobs; every method is a no-op once the listener is collected.
 */
public class WeakGeoListener extends WeakListenerBase implements CollectionView.CollectionListener {
    
    /**
     * Raw WeakReference; each method casts get() to CollectionListener.
     */
    private final WeakReference listenerRef;

    /**
     * The same listener is passed to the superclass, so both refer to one referent.
     */
    public WeakGeoListener(CollectionListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showItems(List list) {
        // Read once into a local; a second get() could return null after collection.
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.showItems(list);
        }
    }

    @Override
    public void hideItems() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.hideItems();
        }
    }

    /**
     * The count is forwarded unchanged, with no range check here.
     */
    @Override
    public void onCountChanged(int count) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    @Override
    public void onAssetResult(AssetResult result) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onAssetResult(result);
        }
    }

    @Override
    public void onLoadStarted() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    @Override
    public void onLoadFinished() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    /**
     * The position is passed through unchecked; the target must handle values out of range.
     */
    @Override
    public void onPositionSelected(int position) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    @Override
    public void onAccept() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onAccept();
        }
    }

    @Override
    public void onItemsReplaced(List items) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsReplaced(items);
        }
    }

    @Override
    public void onStart2() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onStart2();
        }
    }

    @Override
    public void onReset() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Sensor readings arriving after collection are dropped, not buffered, so the target sees none
     * of them.
     */
    @Override
    public void onReading(AttitudeReading reading) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onReading(reading);
        }
    }

    @Override
    public void onDone() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onItemsAdded(List list) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsAdded(list);
        }
    }

    @Override
    public void onClear() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onClear();
        }
    }

    @Override
    public void onEmpty() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onEmpty();
        }
    }

    @Override
    public void onRefreshed() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onRefreshed();
        }
    }

    @Override
    public void onCancel2() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onCancel2();
        }
    }

    @Override
    public void onFinish() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onDetach() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onDetach();
        }
    }

    /**
     * Location updates are likewise dropped after collection; nothing here keeps the latest value.
     */
    @Override
    public void onLocationChanged(GeographicLocation geographicLocation) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onLocationChanged(geographicLocation);
        }
    }

    /**
     * The progress event goes through as is; there is no ordering or deduplication here.
     */
    @Override
    public void onRequest(ProgressEvent progressEvent) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onRequest(progressEvent);
        }
    }

    /**
     * Job results are lost if the listener has been collected.
     */
    @Override
    public void onResult(JobEvent event) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onResult(event);
        }
    }

    @Override
    public void onUnavailable() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onUnavailable();
        }
    }

    @Override
    public void onShow() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Lists are passed as the same instances; callers should not change them after the call.
     */
    @Override
    public void onItemsUpdated(List list) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsUpdated(list);
        }
    }

    @Override
    public void onHide() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onHide();
        }
    }
}
