/*
 * Wraps a MeasurementListListener, the job detail screen, in a WeakReference, so whoever holds
 * this wrapper doesn't keep the screen reachable. Every method reads the reference once into a
 * local and checks it for null. It then calls the same method with the same arguments on the
 * screen. Void calls are dropped without any sign to the caller, and getItem answers null instead.
 * The same listener also goes to the WeakExtendedListener constructor.
 */
package app.listener;

import android.content.Intent;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CompassCalibrationOutdatedEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import app.asset.AssetListItem;
import app.presenter.MeasurementListView;
import app.presenter.MeasurementListView.MeasurementListListener;

/**
 * Weak forwarder for the job detail screen; every call is dropped once the screen is collected.
 */
public class WeakMeasurementListListener extends WeakExtendedListener implements MeasurementListView.MeasurementListListener {

    /**
     * A raw WeakReference, so each get needs a cast; the constructor only accepts a
     * MeasurementListListener, so that cast can't fail.
     */
    private final WeakReference listenerRef;

    public WeakMeasurementListListener(MeasurementListListener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showLoading() {
        // A single get() into a local matters because the referent can be cleared between two
        // get() calls, and then a check on one read and a call through another would hit null.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void onEmptyCollections() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onEmptyCollections();
        }
    }

    @Override
    public void onCollectionsShown() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onCollectionsShown();
        }
    }

    /**
     * All four identifiers pass through unchanged and in the same order; nothing is opened when
     * the screen is gone.
     */
    @Override
    public void openFormSelection(String jobUuid, String formUuid, String collectionUuid, String jobName) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.openFormSelection(jobUuid, formUuid, collectionUuid, jobName);
        }
    }

    @Override
    public void openCollectionSummary(Intent intent) {
        // The Intent is handed on as the same object, unchanged, and nothing here starts it when
        // the screen is gone.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.openCollectionSummary(intent);
        }
    }

    @Override
    public void updateTabTitles(int collectionCount, int measurementCount) {
        // Both counts go through as given; no sum or range check is made here.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.updateTabTitles(collectionCount, measurementCount);
        }
    }

    @Override
    public void setScreenTitle(String title) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.setScreenTitle(title);
        }
    }

    @Override
    public void showInfoMessage() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showInfoMessage();
        }
    }

    /**
     * The position is forwarded as is, with no bounds check here.
     */
    @Override
    public void onItemSelected(int position) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public void onMapDismissed() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onMapDismissed();
        }
    }

    @Override
    public void onMapToolClosed() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onMapToolClosed();
        }
    }

    @Override
    public void onCloseActionMode() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onCloseActionMode();
        }
    }

    @Override
    public void onPlacementStarted() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onPlacementStarted();
        }
    }

    @Override
    public void showFilter() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showFilter();
        }
    }

    @Override
    public void showMap() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showMap();
        }
    }

    @Override
    public AssetListItem getItem(int position) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        // Callers get null both when the screen is gone and when the screen itself returns null
        // for that position, and can't tell the two apart.
        return listener != null ? listener.getItem(position) : null;
    }

    @Override
    public void showRetryMessage() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showRetryMessage();
        }
    }

    @Override
    public void onJobsLoaded(List lines) {
        // The same list object reaches the screen; it is not copied here.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onJobsLoaded(lines);
        }
    }

    @Override
    public void onStorageCheckRequested(int count) {
        // The count passes through unchanged; when the screen is gone, no storage check is
        // requested.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onStorageCheckRequested(count);
        }
    }

    @Override
    public void showPluralMessage(int count) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.showPluralMessage(count);
        }
    }

    @Override
    public void onNoCollectionsFound() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onNoCollectionsFound();
        }
    }

    /**
     * Sensor callbacks, this one with onLocationUpdated and onHeadingChanged, are dropped like any
     * other call once the screen is collected, so a late reading has no effect.
     */
    @Override
    public void onCompassCalibrationOutdated(CompassCalibrationOutdatedEvent event) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onCompassCalibrationOutdated(event);
        }
    }

    @Override
    public void onLocationUpdated(GeographicLocation location) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onLocationUpdated(location);
        }
    }

    @Override
    public void onHeadingChanged(AttitudeReading attitude) {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onHeadingChanged(attitude);
        }
    }

    @Override
    public void onDeleteRequested() {
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onDeleteRequested();
        }
    }

    @Override
    public void onSearchChanged(String query) {
        // The query passes through as given, empty or null included; filtering is left to the
        // screen.
        MeasurementListListener listener = (MeasurementListListener) listenerRef.get();
        if (listener != null) {
            listener.onSearchChanged(query);
        }
    }
}
