/*
 * Uploads a batch of collections one after another and reports progress to the view. queueCaptures
 * adds each never-uploaded or changed item to the UploadStatusTracker as pending, shows the dialog
 * and calls uploadNext. uploadNext marks the first pending key as processing and posts a save
 * request tagged with the batch id. Each success, or a failure after its retries, moves on to the
 * next pending key, and a collection is retried up to three times before it is marked failed. When
 * nothing is pending, the tracker is reset, the dialog is dismissed and onUploadStatus gets the
 * final snapshot.
 */
package app.presenter;

import app.asset.AssetListItem;
import app.dragon.helpers.AppLogger;
import app.listener.ExtendedListener;
import upload.UploadStatusTracker;
import upload.UploadQueue;
import upload.JobEvent;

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

public abstract class CollectionUploadPresenter extends BasePresenter {
    private static final String TAG = "d";
    private final UploadStatusTracker uploadProgressTracker;
    /**
     * Failed attempts per collection uuid in the current batch; cleared whenever a new batch is
     * queued.
     */
    private final Map<String, Integer> retryCounts = new HashMap<>();
    protected ExtendedListener view;

    protected CollectionUploadPresenter(EventBus eventBus, ExtendedListener view) {
        super(eventBus);
        this.view = view;
        uploadProgressTracker = new UploadStatusTracker(2131886807);
    }

    /**
     * Advances the same way as uploadNext, but attaches the error to the snapshot first. When
     * nothing is pending, that error-bearing snapshot is the one reported; otherwise the next
     * upload starts and a fresh snapshot is reported instead.
     */
    private void handleUploadFailure(SaveCollectionToCloudFailureEvent event) {
        JobEvent stats = uploadProgressTracker.snapshot();
        String message = event.getErrorMessage();
        String linkText = event.getErrorLinkText();
        String url = event.getErrorLinkUrl();
        stats.setError(message, event.getException(), linkText, url);

        // No pending key means the batch is finished: the tracker is reset, and the snapshot taken
        // before the reset is reported.
        if (stats.getFirstPendingKey() == null) {
            uploadProgressTracker.reset();
            reportUploadStatus(stats);
            return;
        }

        uploadProgressTracker.putStatus(stats.getFirstPendingKey(), UploadStatusTracker.Status.PROCESSING);
        postEvent(new SaveCollectionToCloudEvent(stats.getFirstPendingKey(), uploadProgressTracker.getBatchId()));
        reportUploadStatus(uploadProgressTracker.snapshot());
    }

    private void uploadNext() {
        JobEvent stats = uploadProgressTracker.snapshot();
        if (stats.getFirstPendingKey() == null) {
            uploadProgressTracker.reset();
            reportUploadStatus(stats);
            return;
        }

        uploadProgressTracker.putStatus(stats.getFirstPendingKey(), UploadStatusTracker.Status.PROCESSING);
        postEvent(new SaveCollectionToCloudEvent(stats.getFirstPendingKey(), uploadProgressTracker.getBatchId()));
        reportUploadStatus(uploadProgressTracker.snapshot());
    }

    protected void onUploadFinished() {
        // NOP
    }

    /**
     * Called on each resume, once the view can take data.
     */
    protected void onViewReady() {
        // NOP
    }

    protected void reportUploadStatus(JobEvent uploadStatus) {
        String queueId = uploadProgressTracker.getBatchId();
        AppLogger.info("UploadProgress", "UploadEvent", "queueId", queueId, "stats", uploadStatus);

        // While anything is pending only progress is shown; the dialog is dismissed and
        // onUploadStatus is called only once nothing is pending.
        if (uploadStatus.hasPending()) {
            view.onUploadProgress(uploadStatus);
            return;
        }

        view.dismissUploadDialog();
        onUploadStatus(uploadStatus);
    }

    protected abstract void onUploadStatus(JobEvent uploadStatus);

    protected boolean queueCaptures(List<AssetListItem> captures) {
        // The shared UploadQueue singleton and the retry counts are cleared before a new batch is
        // built.
        UploadQueue.getInstance().clear();
        retryCounts.clear();

        // only queue items that were never uploaded or changed since their last upload
        Iterator<AssetListItem> iterator = captures.iterator();
        while (iterator.hasNext()) {
            AssetListItem capture = iterator.next();
            // For example, uploadedAt 0 is queued, modifiedAt 500 with uploadedAt 400 is queued,
            // and modifiedAt 400 with uploadedAt 500 is skipped.
            if (capture.getUploadedAt() == 0 || capture.getModifiedAt() > capture.getUploadedAt()) {
                uploadProgressTracker.addPending(capture.getUuid());
            }
        }

        // With nothing to upload the method returns false and the dialog never appears.
        if (uploadProgressTracker.isEmpty()) {
            return false;
        }

        view.showUploadDialog();
        uploadNext();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The view is readied before the stored sticky results are reposted, so the handlers those
        // results trigger find it ready; onUploadFinished runs last.
        onViewReady();
        repostSticky(SaveCollectionToCloudSuccessEvent.class);
        repostSticky(SaveCollectionToCloudFailureEvent.class);
        onUploadFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusEvent(SaveCollectionToCloudSuccessEvent event) {
        // Removing the sticky copy keeps repostSticky on a later resume from handling the same
        // result again.
        removeStickyEvent(SaveCollectionToCloudSuccessEvent.class);
        uploadProgressTracker.putStatus(event.getCollectionUuid(), UploadStatusTracker.Status.SUCCESS);
        uploadProgressTracker.addRetries(event.getExcludedCaptureCount());
        uploadNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventBusEvent(SaveCollectionToCloudFailureEvent event) {
        removeStickyEvent(SaveCollectionToCloudFailureEvent.class);
        String collectionUuid = event.getCollectionUuid();
        // A collection with no entry counts as zero previous attempts.
        int currentAttempt = retryCounts.get(collectionUuid) != null ? retryCounts.get(collectionUuid) : 0;

        // Attempts 0, 1 and 2 each post the same save request again, so a collection is sent up to
        // four times: the first try plus three retries. The fourth failure marks it failed and
        // moves on. A retry changes no tracker status and reports no progress.
        if (currentAttempt < 3) {
            retryCounts.put(collectionUuid, currentAttempt + 1);
            AppLogger.info(TAG, "RetryingUpload", "collectionUuid", collectionUuid, "attempt", currentAttempt + 1, "maxRetries", 3);
            postEvent(new SaveCollectionToCloudEvent(collectionUuid, uploadProgressTracker.getBatchId()));
            return;
        }

        AppLogger.error(TAG, "UploadFailedAfterRetries", "collectionUuid", collectionUuid, "attempts", 3, "error", event.getErrorMessage());
        uploadProgressTracker.putStatus(collectionUuid, UploadStatusTracker.Status.FAILURE);
        handleUploadFailure(event);
    }
}
