package app.presenter;

import android.os.Bundle;
import android.view.View;

import app.analytics.events.AnalyticsAction;
import app.asset.AssetListItem;
import app.asset.AssetResult;
import app.capture.intent.JobFormCollectionIntent;
import app.dragon.helpers.AppLogger;
import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.download.JobEvent;
import app.filter.CollectionFilter;
import app.listener.WeakMeasurementListener;
import app.map.MapStateListener;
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

/**
 * Lists a job's collections with filtering and upload, and reloads the list after uploads and
 * deletes.
 */
public class CollectionListPresenter extends CollectionUploadPresenter implements MeasurementListView {

    private final MeasurementListView.MeasurementListListener collectionView;
    private final AssetResult job;
    private final String jobId;
    private CollectionFilter currentFilter;
    private List collections = new ArrayList<>();
    /**
     * Package-private, so CollectionListInjector can set it; it must be set before onViewReady,
     * because shouldLoadLines reads it.
     */
    DeviceProfile deviceInfo;
    LocalStorage localStore;
    MapStateListener storageChecker;
    /**
     * Tag passed to AppLogger.
     */
    private static final String logTag = "s";
    /**
     * Set through showField; while it is null, list changes are not forwarded.
     */
    private ListFieldCallback listener;

    public CollectionListPresenter(MeasurementListView.MeasurementListListener collectionView, EventBus eventBus, AssetResult job, String jobId) {
        // The superclass gets its own weak wrapper, separate from collectionView.
        super(eventBus, new WeakMeasurementListener(collectionView));
        this.collectionView = new WeakMeasurementListener(collectionView);
        this.job = job;
        this.jobId = jobId;
    }

    private List filterCollections(List collections, CollectionFilter filter) {
        return CollectionFilter.filter(collections, filter);
    }

    private void loadCollections(AssetResult job) {
        collectionView.clear();
        postEvent(new ListJobCollectionsRequest(job));
        // Lines for the map are loaded only on ORCA devices with analyze enabled.
        if (shouldLoadLines())
            postEvent(new ListJobCollectionLinesRequest(job));
    }

    private boolean shouldLoadLines() {
        return deviceInfo.getModel() == DeviceModel.ORCA && localStore.isAnalyzeEnabled();
    }

    /**
     * A null currentFilter is passed straight to CollectionFilter.filter.
     */
    private void showCollections(List collections) {
        List list = filterCollections(collections, currentFilter);
        if(list.isEmpty()) {
            collectionView.showEmpty();
        } else {
            notifyListener(list);
            collectionView.showList();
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
    public void onNewCapture() {
        collectionView.startCapture(job.getId(), job.getCollectionId(), null, job.getTitle());
    }

    @Override
    public void onItemClicked(AssetListItem item) {
        collectionView.startActivity(new JobFormCollectionIntent(job.getId(), item.getCollectionUuid(), item.getFormUuid()));
    }

    @Override
    public void onItemsChanged(List items) {
        List selectedItems = new ArrayList<>();
        for(AssetListItem item : (List<AssetListItem>)items) {
            if(item.isSelected())
                selectedItems.add(item.getAsset());
        }
        // Reports the total item count and the selected count, e.g. 5 items with 2 checked gives
        // (5, 2).
        collectionView.showSelectionCount(items.size(), selectedItems.size());
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.collectionView.setTitle(job.getName());
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        loadCollections(job);
    }

    /**
     * Sensors are started again once an upload finishes.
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
        // A view that isn't ready is closed rather than asked to upload.
        if (!this.collectionView.isReady()) {
            this.collectionView.onClosed();
            return;
        }
        AppLogger.info("CollectionList", "UploadButtonClicked");
        // When queueCaptures returns false, the user is asked to choose how to upload.
        if (!queueCaptures(selectedItems))
            this.collectionView.showUploadChooser();
    }

    @Override
    protected void onUploadStatus(JobEvent event) {
        collectionView.onResult(event);
        loadCollections(job);
    }

    @Override
    public void showView(View view) {
    }

    @Override
    public void onCreateCollection() {

    }

    @Override
    public void onCountSelected(int count) {
        postEvent(AnalyticsAction.CLICK_BUTTON_COLLECTION_SUMMARY);
        collectionView.showSummary(count);
    }

    @Override
    public void applyFilter(CollectionFilter filter) {
        this.currentFilter = filter;
        showCollections(collections);
    }

    @Override
    public void onHide() {
        this.collectionView.hide();
    }

    /**
     * Falls back to the job's own collection id when no loaded item has a matching form uuid.
     */
    @Override
    public void onCollectionSelected(String key) {
        String uuid = job.getCollectionId();
        for(AssetListItem item : (List<AssetListItem>)collections) {
            if(item.getFormUuid().equals(key)) {
                uuid = item.getCollectionUuid();
                break;
            }
        }
        this.collectionView.startCapture(job.getId(), uuid, key, job.getTitle());
    }

    @Override
    public void onFailed() {
        this.collectionView.onError();
        this.collectionView.clearSelection();
    }

    /**
     * Unlike applyFilter, this stores the filter without redrawing the list.
     */
    @Override
    public void setFilter(CollectionFilter filter) {
        this.currentFilter = filter;
    }

    @Override
    public void onLoadStarted() {
        this.collectionView.showLoading();
        this.collectionView.clearSelection();
    }

    @Override
    public void onDelete(List selectedItems) {
        postEvent(new DeleteCollectionRequestEvent(selectedItems));
        this.collectionView.clearSelection();
    }

    @Override
    public void onRefresh() {
        this.collectionView.refreshView();
    }

    @Override
    public void onStartGps() {
        postEvent(SensorsControlEvent.START_GPS);
        this.collectionView.showGpsStatus();
    }

    @Override
    public void showField(String s, ListFieldCallback integerListFieldCallback) {
        this.listener = integerListFieldCallback;
    }

    @Override
    public void onPause() {
        this.collectionView.clearSelection();
        super.onPause();
    }

    @Override
    public void showRange(String s, int i, int i1) {

    }

    /**
     * Only id is used; it picks the item to clone and save.
     */
    @Override
    public void showValue(String s, int id, int i1, String s1) {
        CloneAndSaveFormDataToDiskEvent event = new CloneAndSaveFormDataToDiskEvent(collectionView.getItem(id));
        postEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionsSuccessResponse event) {
        // The result replaces the cached list, so later filter changes work on this data.
        collections = event.getCollections();
        showCollections(collections);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionsFailureResponse event) {
        collectionView.showLoadFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionLinesSuccessResponse event) {
        collectionView.showLines(event.getLines());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListJobCollectionLinesFailureResponse event) {
        AppLogger.warn(logTag, "Failed to load collection lines for map");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CollectionsForJobFailureResponse event) {
        event.show(this.collectionView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeleteCollectionSuccessResponseEvent event) {
        collectionView.showDeleted(event.getCount());
        loadCollections(job);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeleteCollectionFailureResponseEvent event) {
        collectionView.showDeleteFailed(event.getCount());
        loadCollections(job);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CloneAndSaveFormDataToDiskSuccessEvent event) {
        collections = event.getCollections();
        showCollections(collections);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CloneAndSaveFormDataToDiskFailedEvent event) {
        collectionView.showCloneFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CheckStorageSuccessResponse event) {
        this.storageChecker.onSpaceChecked(event.getFreeSpace(), event.getTotalSpace());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CompassCalibrationOutdatedEvent event) {
        this.collectionView.showCalibrationOutdated(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(GeographicLocation event) {
        this.collectionView.showLocation(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(AttitudeReading event) {
        this.collectionView.showAttitude(event);
    }
}
