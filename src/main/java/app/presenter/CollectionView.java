/*
 * Presenter-side contract for the job list. On top of submit and delete from CaptureLoaderView, it
 * covers refreshing, loading jobs, screen visibility, clearing the selection, cancelling loading,
 * filtering and showing an asset. CollectionListener is the view side and reports loading stages,
 * results, errors, counts and sensor readings back to the screen.
 */
package app.presenter;

import app.asset.AssetResult;
import app.filter.CollectionFilter;
import app.listener.ExtendedListener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;

import java.util.List;

public interface CollectionView extends CaptureLoaderView {
    void onRefresh();

    void onDetach();

    void onViewReady();

    void loadJobs();

    void onScreenVisible();

    void clearSelection();

    void cancelLoading();

    void applyFilter(CollectionFilter filter);


    /**
     * View callbacks for the job list: jobs and their collections, loading, upload results, sensor
     * updates and the selected job.
     */
    public interface CollectionListener extends ExtendedListener {

        void onRefreshStarted();

        void onCollectionsLoaded(List data);

        void onNoItems();

        void onViewReady();

        void onLoadStarted();

        void onJobsLoaded(List data);

        void onItemsLoaded(List data);

        void onLinesLoaded(List data);

        void onSelectionCleared();

        void onListTabRequested();

        void showFilterDialog();

        void onNavigationCancelled();

        void resetFilter();

        void onDepartmentChanged();

        void onUploadFinished();

        void onSyncFailed();

        void onJobsLoadError();

        void onDownloadFailed();

        void onStoragePlural(int count);

        void onItemCount(int count);

        void onHeadingChanged(AttitudeReading attitude);

        void onLocationChanged(GeographicLocation dto);

        void onCollectionSelected(AssetResult asset);

        void dismissSnackbar();

        void onMapToolClosed();
    }

    /**
     * Declared after the nested interface, but it belongs to CollectionView, not to
     * CollectionListener.
     */
    void showAsset(AssetResult assetResult);
}
