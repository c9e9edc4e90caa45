package app.presenter;

import app.asset.AssetResult;
import app.filter.CollectionFilter;
import app.listener.ExtendedListener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;

import java.util.List;

/**
 * Collection screen contract; the nested listener is the view it drives.
 */
public interface CollectionView extends CaptureLoaderView {
    void onUploadClicked();

    void onMapClicked();

    void onSearchClicked();

    void onListClicked();

    void onSettingsClicked();

    void onSyncClicked();

    void refresh();

    void setFilter(CollectionFilter filter);


    /**
     * View callbacks for the collection screen: list states, upload results, sensor updates and
     * asset lookup.
     */
    public interface CollectionListener extends ExtendedListener {

        void refresh();

        void showItems(List data);

        void close();

        void showNoResults();

        void showCollections(List data);

        void showSearchResults(List data);

        void showEmptyState();

        void showUploadComplete();

        void scrollToPosition(int position);

        void openMap();

        void removeItem(int position);

        void onAttitudeChanged(AttitudeReading attitude);

        void showCompassCalibration();

        void onLocationChanged(GeographicLocation dto);

        void showLocationUnavailable();

        void hideLoading();

        void showAsset(AssetResult asset);

        void showAssetNotFound();

        void openSettings();

        void showLoading();

        void openCamera();

        void showFilteredItems(List data);
    }

    void showAsset(AssetResult assetResult);
}
