/*
 * Specialises CapturesPresenter for a single capture, the 1 given to the super constructor,
 * showing picture bytes in the wrapped ImageFormView and finishing with the collection name and
 * first capture id. On resume, once enough captures exist, it either requests image 0 or shows the
 * note field, chosen by the awaitingDownload flag that callers set.
 */
package app.presenter;

import java.util.ArrayList;

import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakRequestListener;
import org.greenrobot.eventbus.EventBus;

public class ImageDataPresenter extends CapturesPresenter implements TrueSizeCaptureView {

    private static final String TAG = "n";
    private final ImageFormView imageView;
    private boolean awaitingDownload;

    public ImageDataPresenter(ImageFormView imageFormView, EventBus eventBus, String formUuid,
                              String formLabel, ArrayList thumbnailUuids, Annotation annotation) {
        super(imageFormView, eventBus, formUuid, formLabel, 1, thumbnailUuids, annotation);
        imageView = new WeakRequestListener(imageFormView);
    }

    @Override
    public void onPictureReady(String imageUuid, byte[] imageBytes, float zoom) {
        // Only the first capture's picture is shown; pictures for any other uuid are logged and
        // dropped.
        if (getCaptureId(0).equals(imageUuid)) {
            imageView.showImage(imageBytes, zoom);
        } else {
            AppLogger.warn(TAG, "Unexpected imageUuid ", "imageUuid", imageUuid);
        }
    }

    @Override
    void showCaptures(ArrayList captureIds) {
        ImageFormView imageFormView = imageView;
        String formLabel = getCollectionName();
        // Only the first capture id is returned, matching the single capture this presenter is
        // built for.
        imageFormView.finishWithResult(formLabel, (String) captureIds.get(0), getCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasEnoughCaptures()) {
            // When false, the note field is shown and no image is requested.
            if (awaitingDownload) {
                requestImage(0);
            } else {
                showNoteField(true);
            }
        }
    }

    public void setAwaitingDownload(boolean awaitingDownload) {
        this.awaitingDownload = awaitingDownload;
    }
}
