/*
 * Backs an image list screen: it requests thumbnails for a fixed uuid list, opens one full image
 * at a time, and returns the uuids the user collected. Requests go out as filesystem EventBus
 * events and replies return on the main thread; currentImageUuid ties a full-image reply to the
 * latest request so replies for other uuids are ignored. Thumbnail requests are armed in
 * onRestoreState and sent at the next onStarted. The isImage flag picks both the annotation type
 * and whether a loaded image is shown as a scaled review or a review dialog.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.filesystem.ReadImageFromDiskFailureEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.ReadSingleThumbnailRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadSingleThumbnailSuccessEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailFailureEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.annotation.Annotation;
import app.listener.WeakRecorderListener;
import app.measurement.EncodedPayload;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImageLoadPresenter extends BasePresenter implements CaptureListView {
    /**
     * Only grows, through collectImageUuids, and is handed over whole by onBack.
     */
    private ArrayList collectedUuids = new ArrayList();
    private CaptureListListener imageLoader;
    private String imageDirectory;
    private ArrayList thumbnailUuids;
    /**
     * Uuid of the outstanding full-image request; null when none, cleared once its success or
     * failure reply arrives.
     */
    private String currentImageUuid;
    private boolean isImage;
    private boolean thumbnailsPending;

    public ImageLoadPresenter(CaptureListListener imageLoader, EventBus eventBus, String imageDirectory, ArrayList thumbnailUuids, boolean isImage) {
        super(eventBus);
        this.imageLoader = new WeakRecorderListener(imageLoader);
        this.imageDirectory = imageDirectory;
        this.thumbnailUuids = thumbnailUuids;
        this.isImage = isImage;
    }


    private void clearCurrentImageUuid() {
        currentImageUuid = null;
    }

    private String getCurrentImageUuid() {
        return currentImageUuid;
    }

    private Annotation.Type getAnnotationType() {
        if (isImage) {
            return Annotation.Type.IMAGE;
        }
        return Annotation.Type.IKE_PHOTO;
    }

    private void createAnnotation() {
        new Annotation(getAnnotationType(), imageDirectory);
    }

    private void setCurrentImageUuid(String imageUuid) {
        currentImageUuid = imageUuid;
    }

    private void requestImage(String imageUuid, int size) {
        // Recorded before posting so the reply can be matched; a newer request replaces it, and
        // the older reply is then ignored.
        setCurrentImageUuid(imageUuid);
        postEvent(new ReadImageFromDiskRequestEvent(imageUuid, size));
        createAnnotation();
    }

    @Override
    public void showMenuActions() {
        imageLoader.startSelectionMode();
    }

    @Override
    public void showMessage(int progress) {
        imageLoader.showMessage(progress);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Thumbnails for all uuids given at construction are requested again on every restore,
        // once the presenter is registered to hear the reply (the first start after it).
        thumbnailsPending = true;
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        if (thumbnailsPending) {
            // Cleared before posting so later starts do not repeat the request.
            thumbnailsPending = false;
            postEvent(new ReadSingleThumbnailRequestEvent(thumbnailUuids));
        }
    }


    @Override
    public void hideMenuActions() {
        imageLoader.finishSelectionMode();
    }

    public void onBack() {
        // With no collected uuids the screen is dismissed instead of given a list.
        if (collectedUuids.isEmpty()) {
            imageLoader.onDismissed();
            return;
        }
        imageLoader.onImagesSelected(collectedUuids);
    }


    /**
     * Each payload adds up to two entries, its label then its content type, skipping nulls and
     * keeping duplicates. Example: payloads with (a, b) and (c, null) add a, b, c.
     */
    public void collectImageUuids(List encodedPayloads) {
        Iterator it = encodedPayloads.iterator();
        while (it.hasNext()) {
            EncodedPayload encodedPayload = (EncodedPayload) it.next();
            if (encodedPayload.getLabel() != null) {
                collectedUuids.add(encodedPayload.getLabel());
            }
            if (encodedPayload.getContentType() != null) {
                collectedUuids.add(encodedPayload.getContentType());
            }
        }
    }


    @Override
    public void openMeasurement(String imageUuid, int size) {
        requestImage(imageUuid, size);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadSingleThumbnailSuccessEvent successEvent) {
        // Thumbnail replies are not matched to a request; any success is shown.
        imageLoader.showImages(successEvent.getImageList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadThumbnailFailureEvent failureEvent) {
        imageLoader.showNoSelectionMessage();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadImageFromDiskSuccessEvent successEvent) {
        // With no request outstanding currentImageUuid is null, equals returns false and the reply
        // is dropped, so a duplicate reply after clearing does nothing.
        if (successEvent.getImageUUID().equals(getCurrentImageUuid())) {
            if (isImage) {
                imageLoader.showScaledImageReview(successEvent.getImage(), successEvent.getZoom());
            } else {
                imageLoader.showImageReviewDialog(successEvent.getImage());
            }
            clearCurrentImageUuid();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadImageFromDiskFailureEvent failureEvent) {
        // Only the outstanding request's failure is reported, and it clears the request like a
        // success does.
        if (failureEvent.getImageUUID().equals(getCurrentImageUuid())) {
            imageLoader.showNoSelectionMessage();
            clearCurrentImageUuid();
        }
    }
}
