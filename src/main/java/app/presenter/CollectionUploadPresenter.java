package app.presenter;

import app.asset.AssetListItem;
import app.dragon.helpers.AppLogger;
import app.listener.ExtendedListener;
import app.upload.UploadProgressTracker;
import app.upload.UploadRegistry;
import app.upload.UploadStats;

import com.norvatra.dragon.events.cloud.SaveCollectionToCloudEvent;
import com.norvatra.dragon.events.cloud.SaveCollectionToCloudFailureEvent;
import com.norvatra.dragon.events.cloud.SaveCollectionToCloudSuccessEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uploads queued collections one at a time, retries each failed collection, and reports progress
 * to the view.
 */
public abstract class CollectionUploadPresenter extends BasePresenter {
    private static final String TAG = "d";
    private final UploadProgressTracker uploadProgressTracker;
    /**
     * Keyed by collection uuid and cleared whenever a new queue starts.
     */
    private final Map<String, Integer> retryCounts = new HashMap<>();
    protected ExtendedListener view;

    protected CollectionUploadPresenter(EventBus eventBus2, ExtendedListener view) {
        super(eventBus2);
        this.view = view;
        uploadProgressTracker = new UploadProgressTracker(2131886807);
    }

    private void handleUploadFailure(SaveCollectionToCloudFailureEvent event) {
        UploadStats stats = uploadProgressTracker.getStats();
        String message = event.getErrorMessage();
        String linkText = event.getErrorLinkText();
        String url = event.getErrorLinkUrl();
        stats.addError(message, event.getException(), linkText, url);

        // When the last collection fails and nothing is left to upload, the queue finishes and the
        // final stats are reported.
        if (stats.getNextCollectionUuid() == null) {
            uploadProgressTracker.finish();
            reportUploadStatus(stats);
            return;
        }

        uploadProgressTracker.setState(stats.getNextCollectionUuid(), UploadProgressTracker.State.PROCESSING);
        postEvent(new SaveCollectionToCloudEvent(stats.getNextCollectionUuid(), uploadProgressTracker.getQueueId()));
        reportUploadStatus(uploadProgressTracker.getStats());
    }

    private void uploadNext() {
        UploadStats stats = uploadProgressTracker.getStats();
        if (stats.getNextCollectionUuid() == null) {
            uploadProgressTracker.finish();
            reportUploadStatus(stats);
            return;
        }

        uploadProgressTracker.setState(stats.getNextCollectionUuid(), UploadProgressTracker.State.PROCESSING);
        postEvent(new SaveCollectionToCloudEvent(stats.getNextCollectionUuid(), uploadProgressTracker.getQueueId()));
        reportUploadStatus(uploadProgressTracker.getStats());
    }

    protected void onUploadFinished() {
        // NOP
    }

    protected void reportUploadStatus(UploadStats uploadStatus) {
        String queueId = uploadProgressTracker.getQueueId();
        AppLogger.info("UploadProgress", "UploadEvent", "queueId", queueId, "stats", uploadStatus);

        if (uploadStatus.isInProgress()) {
            view.onRequest(uploadStatus);
            return;
        }

        view.onFinish();
        onUploadStatus(uploadStatus);
    }

    protected abstract void onUploadStatus(UploadStats uploadStatus);

    /**
     * Returns false when nothing needs uploading; otherwise it starts the first upload and returns
     * true.
     */
    protected boolean queueCaptures(List<AssetListItem> captures) {
        UploadRegistry.getInstance().reset();
        retryCounts.clear();

        // only queue items that were never uploaded or changed since their last upload
        Iterator<AssetListItem> iterator = captures.iterator();
        while (iterator.hasNext()) {
            AssetListItem capture = iterator.next();
            // An uploadedAt of 0 means the item was never uploaded; a later modifiedAt means it
            // changed after its last upload.
            if (capture.getUploadedAt() == 0 || capture.getModifiedAt() > capture.getUploadedAt()) {
                uploadProgressTracker.add(capture.getUuid());
            }
        }

        if (uploadProgressTracker.isEmpty()) {
            return false;
        }

        view.onCancel2();
        uploadNext();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Results posted while this presenter was stopped are delivered here as sticky events.
        repostSticky(SaveCollectionToCloudSuccessEvent.class);
        repostSticky(SaveCollectionToCloudFailureEvent.class);
        onUploadFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusEvent(SaveCollectionToCloudSuccessEvent event) {
        // The sticky copy is removed so a later resume does not process this result again.
        removeStickyEvent(SaveCollectionToCloudSuccessEvent.class);
        uploadProgressTracker.setState(event.getCollectionUuid(), UploadProgressTracker.State.SUCCESS);
        uploadProgressTracker.addExcludedCount(event.getExcludedCaptureCount());
        uploadNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusEvent(SaveCollectionToCloudFailureEvent event) {
        removeStickyEvent(SaveCollectionToCloudFailureEvent.class);
        String collectionUuid = event.getCollectionUuid();
        // A missing entry counts as 0 attempts.
        int currentAttempt = retryCounts.get(collectionUuid) != null ? retryCounts.get(collectionUuid) : 0;

        // Up to 3 retries are made, so a collection can be sent at most 4 times before it is
        // marked failed.
        if (currentAttempt < 3) {
            retryCounts.put(collectionUuid, currentAttempt + 1);
            AppLogger.info(TAG, "RetryingUpload", "collectionUuid", collectionUuid, "attempt", currentAttempt + 1, "maxRetries", 3);
            postEvent(new SaveCollectionToCloudEvent(collectionUuid, uploadProgressTracker.getQueueId()));
            return;
        }

        AppLogger.error(TAG, "UploadFailedAfterRetries", "collectionUuid", collectionUuid, "attempts", 3, "error", event.getErrorMessage());
        uploadProgressTracker.setState(collectionUuid, UploadProgressTracker.State.FAILURE);
        handleUploadFailure(event);
    }
}
