/*
 * Relays collection-screen events to a CollectionListener through a weak reference. These cover
 * loading of collections, jobs, items and lines, empty results, selection and filter changes,
 * sync, upload and download outcomes, counts, heading and location updates, and closing of the map
 * tool. The constructor hands the listener to the WeakExtendedListener constructor and keeps its
 * own weak reference, which the methods declared here read. Each method fetches the referent once
 * and forwards only when it is non-null, so once the listener is garbage collected, later events
 * are dropped silently. Nothing is buffered, so a listener cannot catch up on events it missed.
 */
package app.listener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import app.asset.AssetResult;
import app.progress.ProgressEvent;
import upload.JobEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.CollectionView;
import app.presenter.CollectionView.CollectionListener;

public class WeakGeoListener extends WeakExtendedListener implements CollectionView.CollectionListener {
    
    /**
     * Raw reference; every read casts get() to CollectionListener. That matches the constructor's
     * argument type because the field is final and set only there.
     */
    private final WeakReference listenerRef;

    public WeakGeoListener(CollectionListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void onRefreshStarted() {
        // Taking get() into a local keeps the listener strongly reachable for the rest of the
        // method. A second get() after the null check could return null once the collector has
        // cleared it.
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onRefreshStarted();
        }
    }

    /**
     * The same list object is handed on, not a copy, and neither null nor an empty list gets
     * special treatment here.
     */
    @Override
    public void onCollectionsLoaded(List data) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onCollectionsLoaded(data);
        }
    }

    @Override
    public void onNoItems() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onNoItems();
        }
    }

    @Override
    public void onViewReady() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onViewReady();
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
    public void onJobsLoaded(List data) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onJobsLoaded(data);
        }
    }

    @Override
    public void onItemsLoaded(List data) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemsLoaded(data);
        }
    }

    @Override
    public void onLinesLoaded(List data) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onLinesLoaded(data);
        }
    }

    @Override
    public void onSelectionCleared() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onSelectionCleared();
        }
    }

    @Override
    public void onListTabRequested() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onListTabRequested();
        }
    }

    @Override
    public void showFilterDialog() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.showFilterDialog();
        }
    }

    @Override
    public void onNavigationCancelled() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onNavigationCancelled();
        }
    }

    @Override
    public void resetFilter() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.resetFilter();
        }
    }

    @Override
    public void onDepartmentChanged() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onDepartmentChanged();
        }
    }

    /**
     * The upload, sync, load and download outcomes from here on carry no payload, so forwarding
     * them needs nothing beyond the presence check.
     */
    @Override
    public void onUploadFinished() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onUploadFinished();
        }
    }

    @Override
    public void onSyncFailed() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onSyncFailed();
        }
    }

    @Override
    public void onJobsLoadError() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onJobsLoadError();
        }
    }

    @Override
    public void onDownloadFailed() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onDownloadFailed();
        }
    }

    /**
     * The count reaches the listener unchanged; values such as 0 or a negative number are not
     * filtered, and only the listener's presence is checked.
     */
    @Override
    public void onStoragePlural(int count) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onStoragePlural(count);
        }
    }

    @Override
    public void onItemCount(int count) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onItemCount(count);
        }
    }

    /**
     * The heading and location updates here follow the same pattern: one get(), one null check,
     * then the DTO is passed through untouched.
     */
    @Override
    public void onHeadingChanged(AttitudeReading attitude) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onHeadingChanged(attitude);
        }
    }

    @Override
    public void onLocationChanged(GeographicLocation dto) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onLocationChanged(dto);
        }
    }

    /**
     * The selected AssetResult is passed as given. This wrapper keeps no selection state, so the
     * selection cannot be replayed to a later listener.
     */
    @Override
    public void onCollectionSelected(AssetResult asset) {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onCollectionSelected(asset);
        }
    }

    /**
     * A dismiss that arrives after the listener has been collected does nothing, and there is no
     * fallback target.
     */
    @Override
    public void dismissSnackbar() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.dismissSnackbar();
        }
    }

    @Override
    public void onMapToolClosed() {
        CollectionListener listener = (CollectionListener) listenerRef.get();
        if (listener != null) {
            listener.onMapToolClosed();
        }
    }
}
