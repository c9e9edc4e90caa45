/*
 * Lets the line capture presenter update the map, the point list, the distance, the point count
 * and the pause button. It can also show confirmations and messages, forward heading and location
 * readings, and hand back the collected points when the line is finished.
 */
package app.presenter;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract of the line capture screen.
 */
public interface MeasurementDataView extends CommonView {

    /**
     * Takes a concrete ArrayList of points, while the map and list updates accept any List.
     */
    void finishWithPoints(ArrayList<GSONLinePoint> points);

    void showLongMessage();

    void showEndLineConfirm();

    void showPointsOnMap(List<GSONLinePoint> points);

    /**
     * The line length is passed through unchanged, with no unit conversion here.
     */
    void showSaveConfirm(int points, double distance);

    void showNameInputDialog();

    void updateLinePoints(List<GSONLinePoint> points);

    void showShortMessage();

    void showPersistentMessage();

    void dismissPersistentMessage();

    void updateDistance(double distance);

    void onHeadingChanged(AttitudeReading attitude);

    void onLocationUpdate(GSONGeographicLocation location);

    void onFinishRequested();

    void updatePointCount(int count);

    void updatePauseButton(boolean isPaused);
}
