/*
 * Presents a point-to-point measurement built from two captures; the base presenter is given a
 * capture count of 2. showThumbnails posts a disk-load request for captures 0 and 1. The success
 * handler stores the loaded measurement and, once the base class reports enough captures, requests
 * the images and sends five values to the view. Returned images are routed by matching their id
 * against capture 0 or 1, and label requests address those same indexes.
 */
package app.presenter;

import com.norvatra.dragon.events.filesystem.LoadPointToPointMeasurementFromDiskEvent;
import com.norvatra.dragon.events.filesystem.LoadPointToPointMeasurementFromDiskSuccessEvent;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakMeasurementListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointToPointPresenter extends ThumbnailPresenter2 implements PointToPointView {
    private static final String TAG = "I";
    private final Callbacks view;

    public PointToPointPresenter(Callbacks view, EventBus eventBus,
                                 String thumbnailSet, String collectionUuid,
                                 ArrayList<String> captureIds, Annotation measurementAnnotation) {
        super(view, eventBus, thumbnailSet, collectionUuid, 2, captureIds, measurementAnnotation);
        this.
                view = new WeakMeasurementListener(view);
    }

    private void sendMeasurements(double slantDistance, double horizontalDistance,
                                  double verticalDistance, double heading,
                                  double pitch) {
        // Nothing is requested or shown until the base class reports enough captures.
        if (hasEnoughCaptures()) {
            requestImages();
            // Each argument goes to the view method at the same position in this list; for
            // example, the bearing passed fourth by the load handler reaches showAntennaHeight.
            view.showBearing(slantDistance);
            view.showDistance(horizontalDistance);
            view.showHeading(verticalDistance);
            view.showAntennaHeight(heading);
            view.showAltitude(pitch);
        }

    }

    @Override
    public void onPictureReady(String imageUuid, byte[] imageBytes, float feet) {
        // equals is called on the stored id, so capture ids 0 and 1 must be non-null; an id that
        // matches neither capture is only logged.
        if (getCaptureId(0).equals(imageUuid)) {
            view.showPhoto(imageBytes, feet);
        } else if (getCaptureId(1).equals(imageUuid)) {
            view.showThumbnail(imageBytes, feet);
        } else {
            AppLogger.warn(TAG, "Unexpected imageUuid ", "imageUuid", imageUuid);
        }
    }

    @Override
    void showCaptures(ArrayList<String> captureIds) {
        // captureIds needs at least two entries, and the cast relies on the measurement stored by
        // the load handler being point-to-point.
        view.addMeasurement(getCollectionName(), captureIds.get(0), captureIds.get(1),
                            (GSONPointToPointMeasurement)getMeasurement(), getCallback());
    }

    @Override
    public void showStatus(String title) {
        requestImageWithLabel(0, title);
    }

    @Override
    public void showLineTitle(String title) {
        requestImageWithLabel(1, title);
    }

    @Override
    void showThumbnails(List captures) {
        // The request is built from the stored capture ids at indexes 0 and 1, not from the list
        // argument.
        postEvent(new LoadPointToPointMeasurementFromDiskEvent(getCaptureId(0), getCaptureId(1)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadPointToPointMeasurementFromDiskSuccessEvent load) {
        GSONPointToPointMeasurement measurement = load.getPointToPointMeasurement();
        // The measurement is stored first, so later getMeasurement calls, such as the cast in
        // showCaptures, return this point-to-point measurement.
        setMeasurement(measurement);
        sendMeasurements(measurement.getDistance(),
                         measurement.getHorizontalDistance(),
                         measurement.getVerticalDistance(),
                         measurement.getBearing(),
                         measurement.getPitch());
    }

}
