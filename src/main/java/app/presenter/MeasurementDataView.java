package app.presenter;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for a measurement data screen.
 */
public interface MeasurementDataView extends CommonView {

    void showAngles(List angles);

    void clearMeasurements();

    void hideLoading();

    void showLoading();

    void setUploadEnabled(boolean isUpload);

    void showError();

    /**
     * The path length is passed through unchanged, with no unit conversion here.
     */
    void showPathLength(double pathLength);

    void refresh();

    void showCalibrationRequired();

    void selectMeasurement(int index);

    void onAttitudeChanged(AttitudeReading attitude);

    void showMeasurements(List measurements);

    void onTriggerLocation(GSONGeographicLocation triggerDto);

    void close();

    void showLabels(ArrayList<String> aString);

    /**
     * The value replaces the one shown at that index.
     */
    void updateMeasurement(int index, double measurement);
}
