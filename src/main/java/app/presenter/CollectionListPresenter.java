/*
 * Drives a job's collection list screen by posting requests on the event bus and turning the
 * responses into calls on a wrapped list view. Loading posts a collections request, plus a lines
 * request on one device model when a storage flag allows it. The reply replaces the cached list,
 * which is filtered and handed to the view and to the registered field callback. Filters, name
 * search, item selection, deletion, cloning and sensor or calibration events all update the view
 * or reload from that cached list. Uploads are queued through the parent class, and each upload
 * status reloads the list.
 */
package app.presenter;

import android.os.Bundle;
import android.view.View;

import com.norvatra.dragon.model.analytics.events.AnalyticsAction;
import com.norvatra.dragon.model.analytics.events.CompassCalibrationRecommendedEvent;
import app.asset.AssetListItem;
import app.asset.AssetResult;
import app.capture.intent.JobFormCollectionIntent;
import app.dragon.helpers.AppLogger;
import app.device.DeviceModel;
import app.device.DeviceProfile;
import upload.JobEvent;
import app.filter.CollectionFilter;
import app.listener.WeakMeasurementListListener;
import app.storage.MapStateListener;
import app.ui.binding.ListFieldCallback;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CompassCalibrationOutdatedEvent;
import com.norvatra.dragon.events.cloud.CollectionsForJobFailureResponse;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.events.filesystem.CloneAndSaveFormDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.CloneAndSaveFormDataToDiskFailedEvent;
import com.norvatra.dragon.events.filesystem.CloneAndSaveFormDataToDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.DeleteCollectionFailureResponseEvent;
import com.norvatra.dragon.events.filesystem.DeleteCollectionRequestEvent;
import com.norvatra.dragon.events.filesystem.DeleteCollectionSuccessResponseEvent;
import com.norvatra.dragon.events.jobs.ListJobCollectionLinesFailureResponse;
import com.norvatra.dragon.events.jobs.ListJobCollectionLinesRequest;
import com.norvatra.dragon.events.jobs.ListJobCollectionLinesSuccessResponse;
import com.norvatra.dragon.events.jobs.ListJobCollectionsFailureResponse;
import com.norvatra.dragon.events.jobs.ListJobCollectionsRequest;
import com.norvatra.dragon.events.jobs.ListJobCollectionsSuccessResponse;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionListPresenter extends CollectionUploadPresenter implements MeasurementListView {

    /**
     * Holds a wrapper around the listener passed in. The parent class gets a separate wrapper
     * around the same listener.
     */
    private final MeasurementListView.MeasurementListListener collectionView;
    private final AssetResult job;
    private final String jobId;
    private CollectionFilter currentFilter;
    /**
     * Holds the last list from a load or clone response. Filters and name searches run over this
     * cache without asking again.
     */
    private List collections = new ArrayList<>();
    /**
     * Set from outside through the injector, not the constructor; deviceInfo and localStore are
     * read each time collections load.
     */
    DeviceProfile deviceInfo;
    LocalStorage localStore;
    MapStateListener storageChecker;
    private static final String logTag = "s";
    private ListFieldCallback listener;

    public CollectionListPresenter(MeasurementListView.MeasurementListListener collectionView, EventBus eventBus, AssetResult job, String jobId) {
        super(eventBus, new WeakMeasurementListListener(collectionView));
        this.collectionView = new WeakMeasurementListListener(collectionView);
        this.job = job;
        this.jobId = jobId;
    }

    private List filterCollections(List collections, CollectionFilter filter) {
        return CollectionFilter.filter(collections, filter);
    }

    /**
     * Shows the loading state and then posts the requests. Results arrive asynchronously in the
     * response handlers further down, not as a return value.
     */
    private void loadCollections(AssetResult job) {
        collectionView.showLoading();
        postEvent(new ListJobCollectionsRequest(job));
        if (shouldLoadLines())
            postEvent(new ListJobCollectionLinesRequest(job));
    }

    /**
     * Lines load only when the device profile reports the ORCA model and local storage reports the
     * flag as enabled; both fields must be injected before the first load.
     */
    private boolean shouldLoadLines() {
        return deviceInfo.getModel() == DeviceModel.ORCA && localStore.hasIkeAnalyzeEnabled();
    }

    /**
     * The current filter is applied to the full cached list on each call. When nothing passes,
     * only the empty-state callback runs and the field callback is not sent a list.
     */
    private void showCollections(List collections) {
        List list = filterCollections(collections, currentFilter);
        if(list.isEmpty()) {
            collectionView.onEmptyCollections();
        } else {
            notifyListener(list);
            collectionView.onCollectionsShown();
        }
    }

    private void notifyListener(List list) {
        if(listener != null) {
            listener.onListChanged(jobId, list);
        }
    }

    @Override
    public void showTitle(String name, int count) {
    }

    @Override
    public void addCollection() {
        collectionView.openFormSelection(job.getUuid(), job.getFormUuid(), null, job.getName());
    }

    @Override
    public void selectItem(AssetListItem item) {
        collectionView.openCollectionSummary(new JobFormCollectionIntent(job.getUuid(), item.getFormUuid(), item.getCollectionUuid()));
    }

    /**
     * Counts the items whose selected flag is set and passes the total and that count to the view.
     * For example, five items with two selected give updateTabTitles(5, 2). The cast assumes every
     * element is an AssetListItem.
     */
    @Override
    public void onItemsChanged(List items) {
        List selectedItems = new ArrayList<>();
        for(AssetListItem item : (List<AssetListItem>)items) {
            if(item.isSelected())
                selectedItems.add(item);
        }
        collectionView.updateTabTitles(items.size(), selectedItems.size());
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.collectionView.setScreenTitle(job.getName());
    }

    /**
     * The first load happens here, after the parent has prepared the view, rather than in the
     * constructor.
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        loadCollections(job);
    }

    /**
     * After the parent finishes its upload handling, GPS, compass and laser service are each
     * started again, in that order.
     */
    @Override
    protected void onUploadFinished() {
        super.onUploadFinished();

        postEvent(SensorsControlEvent.START_GPS);
        postEvent(SensorsControlEvent.START_COMPASS);
        postEvent(SensorsControlEvent.START_LASER_SERVICE);
    }

    @Override
    public void onSubmit(List selectedItems) {
        // Without a network nothing is queued; the view shows the network error.
        if (!this.collectionView.isNetworkAvailable()) {
            this.collectionView.showNetworkError();
            return;
        }
        AppLogger.info("CollectionList", "UploadButtonClicked");
        // queueCaptures belongs to the parent; a false result shows the info message and an upload
        // button log entry is still written.
        if (!queueCaptures(selectedItems))
            this.collectionView.showInfoMessage();
    }

    /**
     * Forwards each upload status to the view and then reloads the list, so every status change
     * triggers a new request pair.
     */
    @Override
    protected void onUploadStatus(JobEvent event) {
        collectionView.onJobEvent(event);
        loadCollections(job);
    }

    @Override
    public void showView(View view) {
    }

    @Override
    public void reset() {

    }

    @Override
    public void selectMeasurement(int count) {
        postEvent(AnalyticsAction.CLICK_BUTTON_COLLECTION_SUMMARY);
        collectionView.onItemSelected(count);
    }

    /**
     * Stores the filter and redraws from the cached list without a new request. setFilter below
     * stores it without redrawing.
     */
    @Override
    public void applyFilter(CollectionFilter filter) {
        this.currentFilter = filter;
        showCollections(collections);
    }

    @Override
    public void showCollections() {
        this.collectionView.onMapDismissed();
    }

    /**
     * Opens the collection with the given uuid in its own form; an unknown uuid opens a new
     * collection of the job's form.
     */
    @Override
    public void showText(String key) {
        String formUuid = job.getFormUuid();
        String uuid = null;
        // Scans the cache for the first collection uuid equal to the key. A match takes that
        // item's own form uuid instead of the job's.
        for(AssetListItem item : (List<AssetListItem>)collections) {
            if(item.getCollectionUuid().equals(key)) {
                uuid = item.getCollectionUuid();
                formUuid = item.getFormUuid();
                break;
            }
        }
        this.collectionView.openFormSelection(job.getUuid(), formUuid, uuid, job.getName());
    }

    @Override
    public void clearMeasure() {
        this.collectionView.onMapToolClosed();
        this.collectionView.onCloseActionMode();
    }

    /**
     * Shows the filtered collections whose name holds the query, ignoring case.
     */
    @Override
    public void filterByName(String query) {
        // Runs the current filter first and then the name match, so a search never shows items the
        // filter hid. For example, the query "Pump" keeps an item named "main pump A". The query
        // must not be null, and items with no name are skipped. The result goes only to the field
        // callback.
        List list = new ArrayList<>();
        for (AssetListItem item : (List<AssetListItem>) filterCollections(collections, currentFilter)) {
            if (item.getName() != null && item.getName().toLowerCase().contains(query.toLowerCase())) {
                list.add(item);
            }
        }
        notifyListener(list);
    }

    /**
     * Stores the filter only; it takes effect on the next showCollections or name search.
     */
    @Override
    public void setFilter(CollectionFilter filter) {
        this.currentFilter = filter;
    }

    @Override
    public void onMapToggled() {
        this.collectionView.onPlacementStarted();
        this.collectionView.onCloseActionMode();
    }

    @Override
    public void onDelete(List selectedItems) {
        postEvent(new DeleteCollectionRequestEvent(selectedItems));
        this.collectionView.onCloseActionMode();
    }

    @Override
    public void openFilter() {
        this.collectionView.showFilter();
    }

    @Override
    public void showMeasurements() {
        postEvent(SensorsControlEvent.START_GPS);
        this.collectionView.showMap();
    }

    /**
     * Only the callback is kept; the name argument is ignored. Until this is called, list updates
     * reach only the view.
     */
    @Override
    public void showField(String s, ListFieldCallback integerListFieldCallback) {
        this.listener = integerListFieldCallback;
    }

    @Override
    public void onPause() {
        this.collectionView.onCloseActionMode();
        super.onPause();
    }

    @Override
    public void showRange(String s, int i, int i1) {

    }

    /**
     * The view looks up the item with the given id, and that item is posted in a clone and save
     * request. The success handler below replaces the cache with the returned list.
     */
    @Override
    public void showValue(String s, int id, int i1, String s1) {
        CloneAndSaveFormDataToDiskEvent event = new CloneAndSaveFormDataToDiskEvent(collectionView.getItem(id));
        postEvent(event);
    }

    /**
     * Every subscriber here runs on the main thread, so the cache and the filter are only touched
     * from that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionsSuccessResponse event) {
        collections = event.getCollections();
        showCollections(collections);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionsFailureResponse event) {
        collectionView.showRetryMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionLinesSuccessResponse event) {
        collectionView.onJobsLoaded(event.getLines());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionLinesFailureResponse event) {
        AppLogger.warn(logTag, "Failed to load collection lines for map");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CollectionsForJobFailureResponse event) {
        event.show(this.collectionView);
    }

    /**
     * Passes the deleted count to the view's storage check and then reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeleteCollectionSuccessResponseEvent event) {
        collectionView.onStorageCheckRequested(event.getCount());
        loadCollections(job);
    }

    /**
     * Shows a count-based message and then reloads the list as well, so both delete outcomes end
     * with a fresh request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeleteCollectionFailureResponseEvent event) {
        collectionView.showPluralMessage(event.getCount());
        loadCollections(job);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CloneAndSaveFormDataToDiskSuccessEvent event) {
        collections = event.getCollections();
        showCollections(collections);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CloneAndSaveFormDataToDiskFailedEvent event) {
        collectionView.onNoCollectionsFound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CheckStorageSuccessResponse event) {
        this.storageChecker.showStorageSpace(event.getFreeSpace(), event.getTotalSpace());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CompassCalibrationOutdatedEvent event) {
        this.collectionView.onCompassCalibrationOutdated(event);
    }

    // A capture recommended calibration (sticky, as this screen was stopped then): prompt once.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventBusEvent(CompassCalibrationRecommendedEvent event) {
        // Removing the sticky event before prompting keeps the bus from delivering it again when
        // this subscriber registers later.
        removeStickyEvent(CompassCalibrationRecommendedEvent.class);
        this.collectionView.onCompassCalibrationOutdated(new CompassCalibrationOutdatedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(GeographicLocation event) {
        this.collectionView.onLocationUpdated(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AttitudeReading event) {
        this.collectionView.onHeadingChanged(event);
    }
}
