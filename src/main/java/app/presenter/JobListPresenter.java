/*
 * Drives a job list screen over the event bus: it asks for job descriptors, filters them with the
 * current CollectionFilter, then requests the collections, and on one device setup the collection
 * lines, for the filtered jobs. Replies arrive as main-thread bus events and are cached with a
 * data version, so loadJobs can reuse them until that version changes. An awaiting flag plus the
 * identity of the last requested job list cause replies to dropped or replaced requests to be
 * ignored. Filter changes, department changes, logout and uploads drop the caches, and deletes and
 * uploads reload the list. localSettings, deviceProfile and storageStatus are assigned after
 * construction and must be set before the paths that read them.
 */
package app.presenter;

import android.view.View;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.events.cloud.CollectionsForJobEmptySuccessResponse;
import com.norvatra.dragon.events.cloud.CollectionsForJobFailureResponse;
import com.norvatra.dragon.events.cloud.CollectionsForJobRequest;
import com.norvatra.dragon.events.cloud.CollectionsForJobSuccessResponse;
import com.norvatra.dragon.events.cloud.LogoutSuccessResponse;
import com.norvatra.dragon.events.departments.ChangeUserDepartmentSuccessResponse;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.events.filesystem.JobsAvailableEvent;
import com.norvatra.dragon.events.filesystem.JobsAvailableFailEvent;
import com.norvatra.dragon.events.filesystem.ListAllJobsEvent;
import com.norvatra.dragon.events.jobs.DeleteJobFailureResponse;
import com.norvatra.dragon.events.jobs.DeleteJobRequest;
import com.norvatra.dragon.events.jobs.DeleteJobSuccessResponse;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionLinesFailureResponse;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionLinesRequest;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionLinesSuccessResponse;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionsFailureResponse;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionsRequest;
import com.norvatra.dragon.events.jobs.ListAllJobsCollectionsSuccessResponse;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.dragon.helpers.AppLogger;
import app.listener.WeakGeoListener;
import app.ui.binding.ListFieldCallback;
import app.asset.AssetResult;
import app.filter.CollectionFilter;
import upload.JobEvent;
import app.storage.MapStateListener;

public class JobListPresenter extends CollectionUploadPresenter implements CollectionView {
  private final CollectionView.CollectionListener jobListView;
  /**
   * Replaced as a whole on each JobsAvailableEvent and only read through filteredDescriptors.
   */
  private List descriptors = new ArrayList();
  private CollectionFilter collectionFilter = null;
  /**
   * True from sending a collections request until its matching success or any failure; while set,
   * loadJobs sends no further request.
   */
  private boolean awaitingCollections = false;
  /**
   * The job list of the last ListAllJobsCollectionsRequest sent; only its reply is taken.
   */
  private List requestedJobs;
  /**
   * Cached collections for the filtered jobs; loadJobs reuses them only while non-empty and while
   * dataVersion matches CollectionDataVersion.get().
   */
  private List collections = new ArrayList();
  /**
   * Filled only when lines were requested, which isOrcaDevice gates; otherwise it stays empty
   * after a fetch.
   */
  private List collectionLines = new ArrayList();
  /**
   * Version stamped by the last accepted collections reply.
   */
  private long dataVersion;

  /**
   * Package-private so JobListPresenterInjector can assign them; they are null until then, and
   * isOrcaDevice and the storage handler dereference them.
   */
  LocalStorage localSettings;
  DeviceProfile deviceProfile;
  MapStateListener storageStatus;

  /**
   * The listener is wrapped twice, once for the superclass and once for jobListView, so both sides
   * reach the view through a WeakGeoListener.
   */
  public JobListPresenter(final CollectionView.CollectionListener listener, EventBus eventBus) {
    super(eventBus, new WeakGeoListener(listener));
    this.jobListView = new WeakGeoListener(listener);
  }

  private List filteredDescriptors() {
    return CollectionFilter.filterDescriptors(this.descriptors, this.collectionFilter);
  }

  private boolean isOrcaDevice() {
    return this.deviceProfile.getModel() == DeviceModel.ORCA && this.localSettings.hasIkeAnalyzeEnabled();
  }

  /**
   * Marks the view as refreshing and asks for the job list; the answer comes back as
   * JobsAvailableEvent or JobsAvailableFailEvent.
   */
  private void reloadJobs() {
    this.jobListView.onRefreshStarted();
    this.postEvent(new ListAllJobsEvent());
  }

  @Override
  public void showValue(String name, int first, int second, String value) {
  }

  @Override
  public void showTitle(String title, int index) {
  }

  @Override
  public void showRange(String name, int min, int max) {
  }

  @Override
  public void showAsset(AssetResult result) {
    this.jobListView.onCollectionSelected(result);
  }

  @Override
  public void showView(View clickedView) {
  }

  @Override
  public void onRefresh() {
    this.reloadJobs();
  }

  @Override
  protected void onStarted() {
    this.postEvent(SensorsControlEvent.STOP_LASER_SERVICE);
  }

  /**
   * Clearing collections and the awaiting flag makes the next loadJobs fetch again and causes any
   * reply still in flight to be dropped.
   */
  @Override
  public void onUploadFinished() {
    this.jobListView.onUploadFinished();
    this.descriptors = new ArrayList();
    this.collections = new ArrayList();
    this.awaitingCollections = false;
    this.reloadJobs();
  }

  @Override
  public void onDetach() {
  }

  /**
   * Cached collections belonged to the old filter, so they are dropped and the awaiting flag is
   * cleared, which also causes a reply still in flight to be ignored; the filtered descriptors are
   * shown at once.
   */
  @Override
  public void applyFilter(CollectionFilter filter) {
    this.collectionFilter = filter;
    this.collections = new ArrayList();
    this.awaitingCollections = false;
    List filtered = this.filteredDescriptors();
    if (filtered.isEmpty()) {
      this.jobListView.onNoItems();
    } else {
      this.jobListView.onCollectionsLoaded(filtered);
    }

  }

  @Override
  public void onViewReady() {
    this.jobListView.onViewReady();
  }

  /**
   * Has three paths. With a non-empty cache whose version is current, for example a stored version
   * 7 while CollectionDataVersion is 7, everything is shown from memory; at 8 it falls through. If
   * a request is in flight, only the jobs are shown. Otherwise an empty filtered list clears the
   * view's items and lines, and a non-empty one starts a new fetch.
   */
  @Override
  public void loadJobs() {
    this.postEvent(SensorsControlEvent.START_GPS);
    this.postEvent(SensorsControlEvent.START_COMPASS);
    this.jobListView.onLoadStarted();
    this.jobListView.onSelectionCleared();
    List filtered = this.filteredDescriptors();
    if (!this.collections.isEmpty() && this.dataVersion == CollectionDataVersion.get()) {
      this.jobListView.onJobsLoaded(filtered);
      this.jobListView.onItemsLoaded(CollectionFilter.filter(this.collections, this.collectionFilter));
      this.jobListView.onLinesLoaded(this.collectionLines);
    } else if (this.awaitingCollections) {
      this.jobListView.onJobsLoaded(filtered);
    } else {
      this.jobListView.onJobsLoaded(filtered);
      if (filtered.isEmpty()) {
        this.collections = new ArrayList();
        this.collectionLines = new ArrayList();
        this.jobListView.onItemsLoaded(Collections.EMPTY_LIST);
        this.jobListView.onLinesLoaded(Collections.EMPTY_LIST);
      } else {
        this.awaitingCollections = true;
        this.collections = new ArrayList();
        this.collectionLines = new ArrayList();
        // The reply is matched by identity against this exact list object, so the request must
        // carry the same instance.
        this.requestedJobs = filtered;
        this.postEvent(new ListAllJobsCollectionsRequest(filtered));
        // Lines are fetched only when both the device model and the local setting allow it.
        if (this.isOrcaDevice()) {
          this.postEvent(new ListAllJobsCollectionLinesRequest(filtered));
        }
      }
    }

  }

  @Override
  public void onScreenVisible() {
    this.jobListView.onListTabRequested();
    this.jobListView.onSelectionCleared();
  }

  @Override
  public void onDelete(List jobs) {
    this.postEvent(new DeleteJobRequest(jobs));
    this.jobListView.onSelectionCleared();
  }

  @Override
  public void clearSelection() {
    this.jobListView.showFilterDialog();
  }

  @Override
  public void cancelLoading() {
    this.jobListView.onNavigationCancelled();
  }

  /**
   * Selection is cleared before the superclass pause runs.
   */
  @Override
  public void onPause() {
    this.jobListView.onSelectionCleared();
    super.onPause();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(ChangeUserDepartmentSuccessResponse response) {
    this.collectionFilter = null;
    this.jobListView.resetFilter();
    this.jobListView.onDepartmentChanged();
    this.descriptors = new ArrayList();
    this.collections = new ArrayList();
    this.awaitingCollections = false;
    this.reloadJobs();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(LogoutSuccessResponse response) {
    this.descriptors = new ArrayList();
    this.collections = new ArrayList();
    this.awaitingCollections = false;
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(JobsAvailableEvent event) {
    this.descriptors = new ArrayList(event.getDescriptors());
    List filtered = this.filteredDescriptors();
    if (filtered.isEmpty()) {
      this.jobListView.onNoItems();
    } else {
      this.jobListView.onCollectionsLoaded(filtered);
    }

  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(ListAllJobsCollectionsSuccessResponse response) {
    // A response to a request that was dropped, or that a newer request replaced, belongs to
    // stale state.
    if (!this.awaitingCollections || response.getJobs() != this.requestedJobs) {
      return;
    }
    // Accepting the reply clears the flag and stores its version, so loadJobs can reuse the cache.
    this.awaitingCollections = false;
    this.collections = new ArrayList(response.getCollections());
    this.dataVersion = response.getDataVersion();
    this.jobListView.onItemsLoaded(CollectionFilter.filter(this.collections, this.collectionFilter));
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(ListAllJobsCollectionsFailureResponse response) {
    this.awaitingCollections = false;
    this.collections = new ArrayList();
    response.show(this.jobListView);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(ListAllJobsCollectionLinesSuccessResponse response) {
    this.collectionLines = new ArrayList(response.getLines());
    this.jobListView.onLinesLoaded(this.collectionLines);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(ListAllJobsCollectionLinesFailureResponse response) {
    this.collectionLines = new ArrayList();
    response.show(this.jobListView);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(CollectionsForJobFailureResponse response) {
    response.show(this.jobListView);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(CollectionsForJobEmptySuccessResponse response) {
    this.jobListView.onSyncFailed();
    this.jobListView.onUploadFinished();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(JobsAvailableFailEvent event) {
    this.jobListView.onJobsLoadError();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(DeleteJobSuccessResponse response) {
    this.jobListView.onStoragePlural(response.getCount());
    this.reloadJobs();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(DeleteJobFailureResponse response) {
    this.jobListView.onItemCount(response.getCount());
    this.reloadJobs();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(CollectionsForJobSuccessResponse response) {
    if (!this.queueCaptures(response.getDescriptors())) {
      this.jobListView.onDownloadFailed();
    }

  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(CheckStorageSuccessResponse response) {
    this.storageStatus.showStorageSpace(response.getFreeSpace(), response.getTotalSpace());
  }

  @Override
  protected void onUploadStatus(JobEvent jobEvent) {
    // Uses the superclass's view, not jobListView, for job upload events.
    this.view.onJobEvent(jobEvent);
    // Each job upload event reloads the list.
    this.reloadJobs();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(GeographicLocation location) {
    this.jobListView.onLocationChanged(location);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onEventBusEvent(AttitudeReading reading) {
    this.jobListView.onHeadingChanged(reading);
  }

  @Override
  public void onSubmit(List jobs) {
    if (!this.jobListView.isNetworkAvailable()) {
      this.jobListView.showNetworkError();
    } else {
      AppLogger.info("JobList", "UploadButtonClicked");
      this.postEvent(new CollectionsForJobRequest(jobs));
    }
  }

  @Override
  public void showField(String name, ListFieldCallback callback) {
  }
}
