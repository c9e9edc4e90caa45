/*
 * Presents a vertical distance taken from a two-capture point-to-point measurement. The disk load
 * uses the same request and success event types as the point-to-point screen. Only capture 0's
 * image is requested, shown or labelled, and the view receives the measurement's vertical distance
 * once enough captures exist. showCaptures hands both capture ids and the stored measurement to
 * the view.
 */
package app.presenter;

import com.norvatra.dragon.events.filesystem.LoadPointToPointMeasurementFromDiskEvent;
import com.norvatra.dragon.events.filesystem.LoadPointToPointMeasurementFromDiskSuccessEvent;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakPointMeasurementListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalDistancePresenter extends ThumbnailPresenter2 implements MeasurementContract {
    private static final String TAG = "M";
    private final View2 view;

    public VerticalDistancePresenter(View2 view, EventBus eventBus,
                                     String thumbnailSet, String collectionUuid,
                                     ArrayList<String> captureIds, Annotation measurementAnnotation) {
        super(view, eventBus, thumbnailSet, collectionUuid, 2, captureIds, measurementAnnotation);
        this.
                view = new WeakPointMeasurementListener(view);
    }

    private void sendVerticalDistance(double verticalDistance) {
        // Nothing is requested or shown until the base class reports enough captures.
        if (hasEnoughCaptures()) {
            // Only the first capture's image is fetched, so onPictureReady expects only that id.
            requestImage(0);
            view.showDistance(verticalDistance);
        }
    }

    @Override
    public void onPictureReady(String imageUuid, byte[] imageBytes, float feet) {
        // Any id other than capture 0, including capture 1, is only logged.
        if (getCaptureId(0).equals(imageUuid)) {
            view.showImage(imageBytes, feet);
        } else {
            AppLogger.warn(TAG, "Unexpected imageUuid ", "imageUuid", imageUuid);
        }
    }

    @Override
    void showCaptures(ArrayList<String> captureIds) {
        // captureIds needs at least two entries, and the cast relies on the load handler having
        // stored a point-to-point measurement.
        this.view.showMeasurement(getCollectionName(), captureIds.get(0), captureIds.get(1), (GSONPointToPointMeasurement)getMeasurement(), getCallback());
    }

    @Override
    public void showTitle(String title) {
        requestImageWithLabel(0, title);
    }

    @Override
    void showThumbnails(List thumbnailList) {
        // The request uses the stored capture ids at indexes 0 and 1 rather than the list
        // argument.
        postEvent(new LoadPointToPointMeasurementFromDiskEvent(getCaptureId(0), getCaptureId(1)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadPointToPointMeasurementFromDiskSuccessEvent load) {
        GSONPointToPointMeasurement measurement = load.getPointToPointMeasurement();
        // The measurement is stored before the distance is sent, so later getMeasurement calls
        // return this object.
        setMeasurement(measurement);
        sendVerticalDistance(measurement.getVerticalDistance());
    }

}
