/*
 * Presenter-side contract for one job's collections and measurements. On top of submit and delete,
 * it covers adding a collection, switching between lists and the map, selecting by item or by
 * position, filtering by CollectionFilter or by name, and reacting to item changes.
 * MeasurementListListener is the view side: loading and empty states, tab titles and screen title,
 * the map and its tools, sensor and calibration updates, and the screens it opens.
 */
package app.presenter;

import android.content.Intent;

import app.asset.AssetListItem;
import app.filter.CollectionFilter;
import app.listener.ExtendedListener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CompassCalibrationOutdatedEvent;

import java.util.List;

public interface MeasurementListView extends CaptureLoaderView {
    void addCollection();

    void reset();

    void showCollections();

    void clearMeasure();

    void onMapToggled();

    void openFilter();

    void showMeasurements();

    void selectItem(AssetListItem assetListItem);

    void onItemsChanged(List items);

    void selectMeasurement(int position);

    void showText(String key);

    /**
     * setFilter and applyFilter take the same CollectionFilter argument, here named
     * consolidationState.
     */
    void setFilter(CollectionFilter consolidationState);

    void applyFilter(CollectionFilter consolidationState);

    void filterByName(String query);

    /**
     * View callbacks for one job's collections: the list and its tabs, the map and its tools,
     * sensors, calibration and the screens it opens.
     */
    public interface MeasurementListListener extends ExtendedListener {
        void showLoading();

        void onEmptyCollections();

        void onCollectionsShown();

        void openFormSelection(String jobUuid, String formUuid, String collectionUuid, String jobName);

        /**
         * Receives a ready Intent, whereas openFormSelection receives the job, form and collection
         * ids with the job name.
         */
        void openCollectionSummary(Intent intent);

        /**
         * Takes both counts in one call so that both tab titles can be set together.
         */
        void updateTabTitles(int collectionCount, int measurementCount);

        void setScreenTitle(String title);

        void showInfoMessage();

        void onItemSelected(int position);

        void onMapDismissed();

        void onMapToolClosed();

        void onCloseActionMode();

        void onPlacementStarted();

        void showFilter();

        void showMap();

        /**
         * Lets the presenter look up the list item at a position from the view.
         */
        AssetListItem getItem(int position);

        void showRetryMessage();

        void onJobsLoaded(List lines);

        void onStorageCheckRequested(int count);

        void showPluralMessage(int count);

        void onNoCollectionsFound();

        /**
         * Receives the calibration event object itself, unchanged.
         */
        void onCompassCalibrationOutdated(CompassCalibrationOutdatedEvent event);

        void onLocationUpdated(GeographicLocation location);

        void onHeadingChanged(AttitudeReading attitude);

        void onDeleteRequested();

        void onSearchChanged(String query);
    }
}
