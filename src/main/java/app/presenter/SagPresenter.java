/*
 * Presents a sag measurement built from three captures; the base presenter is given a capture
 * count of 3. showThumbnails posts a disk-load request carrying the thumbnail list, and the
 * success handler stores the sag measurement and, once enough captures exist, requests the images
 * and shows the maximum sag. Returned images go to one of three view slots according to which
 * capture id they match, and the three setters request a labelled image for indexes 0, 1 and 2.
 */
package app.presenter;

import com.norvatra.dragon.events.filesystem.LoadSagMeasurementFromDiskEvent;
import com.norvatra.dragon.events.filesystem.LoadSagMeasurementFromDiskSuccessEvent;
import com.norvatra.dragon.form.gson.data.GSONSagMeasurement;
import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakDataListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SagPresenter extends ThumbnailPresenter2 implements SagView {

    private static final String TAG = "K";
    private final Listener view;

    public SagPresenter(Listener view, EventBus eventBus,
                        String thumbnailSet, String collectionUuid,
                        ArrayList<String> captureIds, Annotation measurementAnnotation) {
        super(view, eventBus, thumbnailSet, collectionUuid, 3, captureIds, measurementAnnotation);
        this.view = new WeakDataListener(view);
    }

    private void sendMaxSag(double maxSag) {
        // Both the image requests and the length display wait until the base class reports enough
        // captures.
        if (hasEnoughCaptures()) {
            requestImages();
            view.showLength(maxSag);
        }
    }

    @Override
    public void setThirdImageUuid(String imageUuid) {
        // The image id is passed as the label for capture index 2.
        requestImageWithLabel(2, imageUuid);
    }

    @Override
    public void onPictureReady(String imageUuid, byte[] imageBytes, float feet) {
        // Ids are checked in capture order 0, 1, 2, so capture ids up to index 2 must be non-null;
        // an unmatched id is only logged.
        if (getCaptureId(0).equals(imageUuid)) {
            view.showImage(imageBytes, feet);
        } else if (getCaptureId(1).equals(imageUuid)) {
            view.showThumbnail(imageBytes, feet);
        } else if (getCaptureId(2).equals(imageUuid)) {
            view.showPreview(imageBytes, feet);
        } else {
            AppLogger.warn(TAG, "Unexpected imageUuid ", "imageUuid", imageUuid);
        }
    }

    @Override
    void showCaptures(ArrayList<String> captureIds) {
        // The cast relies on the stored measurement being a sag measurement, which the load
        // handler sets before showing it.
        view.addSag(getCollectionName(), captureIds, ((GSONSagMeasurement)getMeasurement()).getMaxSag(), getCallback());
    }

    @Override
    public void setFirstImageUuid(String imageUuid) {
        requestImageWithLabel(0, imageUuid);
    }

    @Override
    public void setSecondImageUuid(String imageUuid) {
        requestImageWithLabel(1, imageUuid);
    }

    @Override
    void showThumbnails(List thumbnailList) {
        postEvent(new LoadSagMeasurementFromDiskEvent(thumbnailList));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadSagMeasurementFromDiskSuccessEvent load) {
        GSONSagMeasurement measurement = load.getSagMeasurement();
        // The measurement is stored before the max sag is shown, so showCaptures reads the same
        // object.
        setMeasurement(measurement);
        sendMaxSag(measurement.getMaxSag());
    }
}
