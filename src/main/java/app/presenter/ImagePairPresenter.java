/*
 * Shows a pair of captured images, routing each decoded picture to the main slot or the preview
 * slot by its capture id.
 */
package app.presenter;

import java.util.ArrayList;

import app.dragon.helpers.AppLogger;
import app.listener.WeakSyncListener2;
import org.greenrobot.eventbus.EventBus;
import app.annotation.Annotation;

public class ImagePairPresenter extends CapturesPresenter implements TrueSizeCaptureView {

    private static final String TAG = "G";

    private final MediaCaptureView imageHandler;

    public ImagePairPresenter(MediaCaptureView view, EventBus eventBus,
                              String collectionId, String collectionName,
                              ArrayList captureIds, Annotation callback) {

        // The base receives 2 here, and this class reads only capture ids 0 and 1.
        super(view, eventBus, collectionId, collectionName, 2, captureIds, callback);
        this.imageHandler = new WeakSyncListener2(view);
    }

    @Override
    public void onPictureReady(String imageUuid, byte[] imageData, float ratio) {
        if (getCaptureId(0).equals(imageUuid)) {
            imageHandler.showImage(imageData, ratio);
        } else if (getCaptureId(1).equals(imageUuid)) {
            imageHandler.showPreview(imageData, ratio);
        } else {
            // A uuid that matches neither of the two capture ids is logged and dropped.
            AppLogger.warn(TAG, "Unexpected imageUuid", "imageUuid", imageUuid);
        }
    }

    @Override
    void showCaptures(ArrayList captureIds) {
        // captureIds needs at least two entries, and both must be Strings.
        imageHandler.showAnnotation(getCollectionName(), (String) captureIds.get(0), (String) captureIds.get(1), getCallback());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both images are requested only when the presenter is not cancelled and the base reports
        // enough captures.
        if (!cancelled && hasEnoughCaptures()) {
            requestImage(0);
            requestImage(1);
        }
    }

}
