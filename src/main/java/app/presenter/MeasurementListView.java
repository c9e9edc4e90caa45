package app.presenter;

import android.content.Intent;

import app.asset.AssetListItem;
import app.filter.CollectionFilter;
import app.listener.ExtendedListener;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.CompassCalibrationOutdatedEvent;

import java.util.List;

/**
 * Measurement list contract; the nested listener is the view it drives.
 */
public interface MeasurementListView extends CaptureLoaderView {
    void onSearchClicked();

    void onListClicked();

    void onUploadClicked();

    void onMapClicked();

    void openSettings();

    void refresh();

    void showCalibration();

    void setFilter(CollectionFilter consolidationState);

    void openItem(AssetListItem assetListItem);

    void applyFilter(CollectionFilter consolidationState);

    void showMeasurements(List data);

    void deleteItem(int position);

    void openSupport(String supportUrl);

    /**
     * View callbacks for the measurement list: items, loading, sensors, calibration, navigation
     * and support links.
     */
    public interface MeasurementListListener extends ExtendedListener {
        void updateItem(int position);

        void hideLoading();

        void showEmptyState();

        AssetListItem getItem(int position);

        void showLoading();

        /**
         * The two sizes are passed through as given; their units are not fixed here.
         */
        void showStorageInfo(int size, int filesize);

        void scrollToPosition(int position);

        void onAttitudeChanged(AttitudeReading attitude);

        void showCompassCalibration();

        void onLocationChanged(GeographicLocation dto);

        void openCamera();

        void showItems(List data);

        void showNoResults();

        void launchIntent(Intent intent);

        void showMarkerInfo(String markerTitle, String latitude, String longitude, String date);

        void showUploadComplete();

        void showLocationUnavailable();

        void showCalibrationOutdated(CompassCalibrationOutdatedEvent compassCalibrationOutdatedEvent);

        void openSupportUrl(String supportUrl);

        void openMap();

        void close();

        void openSettings();

        void removeItem(int position);
    }
}
