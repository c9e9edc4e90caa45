/*
 * Runs a queue of job downloads one at a time and reports progress to a wrapped view. On resume
 * the whole job list is requested and shown as items. Submitting ids first asks for conflicting
 * jobs, and downloads start only when none are reported. Each download adds its id to a status
 * tracker and posts one DownloadJob. Its success or failure response marks the status, adds to a
 * running collection count, and starts the next pending id. When none is left, the tracker is
 * reset and the final stats close the dialog. A cancel flag is checked between jobs and is also
 * handed to each DownloadJob.
 */
package app.presenter;

import android.content.Context;
import android.view.View;

import app.asset.AssetResult;
import app.asset.JobCollectionRecord;
import app.dragon.helpers.AppLogger;
import upload.UploadStatusTracker;
import upload.JobEvent;
import app.listener.WeakListListener;
import app.progress.ProgressEvent;
import app.ui.binding.ListFieldCallback;

import com.norvatra.dragon.R;
import com.norvatra.dragon.events.cloud.DownloadAllJobsFailureResponse;
import com.norvatra.dragon.events.cloud.DownloadAllJobsRequest;
import com.norvatra.dragon.events.cloud.DownloadAllJobsSuccessResponse;
import com.norvatra.dragon.events.cloud.DownloadJob;
import com.norvatra.dragon.events.cloud.DownloadJobCollectionProgressEvent;
import com.norvatra.dragon.events.cloud.DownloadJobFailureResponse;
import com.norvatra.dragon.events.cloud.DownloadJobSuccessResponse;
import com.norvatra.dragon.events.filesystem.ListAllConflictingJobsEvent;
import com.norvatra.dragon.events.filesystem.ListAllConflictingJobsFailureEvent;
import com.norvatra.dragon.events.filesystem.ListAllConflictingJobsSuccessEvent;
import com.norvatra.dragon.network.Job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadProgressPresenter extends BasePresenter implements CaptureUploadView {

    private final transient CaptureUploadView.CaptureUploadListener downloadView;

    /**
     * Records the status of each job id and produces the JobEvent snapshots that drive both
     * progress and completion.
     */
    private final UploadStatusTracker tracker = new UploadStatusTracker(R.string.download_completed);
    private final boolean keepCopies;
    private final Map jobNames = new HashMap<>();
    private final Context appContext;
    /**
     * Running total of collections across the current batch; it is reset when downloads start and
     * stored in the tracker as its result code after each job.
     */
    private int partialCount = 0;
    /**
     * Set by cancel() from the view. It is checked only when choosing the next job, so a job
     * already posted keeps running unless the DownloadJob, which gets the same object, acts on it.
     */
    private final AtomicBoolean cancelRequested = new AtomicBoolean(false);


    public DownloadProgressPresenter(EventBus eventBus, CaptureUploadView.CaptureUploadListener downloadView, boolean keepCopies, Context context) {
        super(eventBus);
        this.downloadView = new WeakListListener(downloadView);
        this.keepCopies = keepCopies;
        this.appContext = context;
    }

    /**
     * Builds one item per network job, using its id for the first two fields and its name for two
     * more. The remaining fields are fixed values.
     */
    private List toJobItems(List jobs) {
        List results = new ArrayList<>();
        for (Job job : (List<Job>) jobs) {
            AssetResult result = new AssetResult(job.getId(), job.getId(), job.getName(), null, job.getName(), 0, false, true);
            results.add(result);
        }
        return results;
    }

    private void finishItem(JobEvent jobEvent) {
        downloadView.clearSelection();
        downloadView.onJobEvent(jobEvent);
    }

    /**
     * Returns true when a pending cancel was consumed: the flag is cleared, the tracker reset, the
     * dialog dismissed and the snapshot finished, so callers stop. Otherwise it starts the first
     * pending job and returns false.
     */
    private boolean startNextDownload(JobEvent jobEvent) {
        if (cancelRequested.get()) {
            cancelRequested.set(false);
            tracker.reset();
            downloadView.dismissUploadDialog();
            finishItem(jobEvent);
            return true;
        }
        // Marks the job as processing before posting, so the snapshot taken afterwards by the
        // caller reports it as in progress.
        tracker.putStatus(jobEvent.getFirstPendingKey(), UploadStatusTracker.Status.PROCESSING);
        // The display name comes from the map filled in startDownloads; an id missing from it
        // gives a null name.
        DownloadJob job = new DownloadJob(jobEvent.getFirstPendingKey(), (String) jobNames.get(jobEvent.getFirstPendingKey()), tracker.getBatchId(), keepCopies, appContext, cancelRequested);
        postEvent(job);
        return false;
    }

    /**
     * A snapshot with no pending key means the batch is done: the tracker is reset and those stats
     * are published, which closes the dialog. Otherwise the next job starts and a fresh snapshot
     * is published.
     */
    private void processNextJob() {
        JobEvent jobEvent = tracker.snapshot();
        if (jobEvent.getFirstPendingKey() == null) {
            tracker.reset();
            publishStats(jobEvent);
            return;
        }
        if (startNextDownload(jobEvent))
            return;

        // download started
        jobEvent = tracker.snapshot();
        // Published from the snapshot taken after the status change, not the earlier one.
        publishStats(jobEvent);
    }

    /**
     * Mirrors processNextJob, but first adds the partial collection count and attaches the failure
     * details to the snapshot. That snapshot is the one published when nothing is pending, or
     * finished on cancel.
     */
    private void handleJobFailure(DownloadJobFailureResponse event) {
        partialCount += event.getPartialCollectionCount();
        tracker.setResultCode(partialCount);
        JobEvent jobEvent = tracker.snapshot();
        jobEvent.setError(event.getErrorMessage(), event.getException(), event.getErrorLinkText(), event.getErrorLinkUrl());
        if (jobEvent.getFirstPendingKey() == null) {
            tracker.reset();
            publishStats(jobEvent);
            return;
        }
        if (startNextDownload(jobEvent))
            return;

        // download started
        jobEvent = tracker.snapshot();
        publishStats(jobEvent);
    }

    @Override
    public void showTitle(String name, int count) {
    }

    @Override
    public void cancel() {
        cancelRequested.set(true);
    }

    @Override
    public void showView(View view) {
    }

    @Override
    public void downloadAll() {
        downloadView.clear();
        postEvent(new DownloadAllJobsRequest(keepCopies));
    }

    @Override
    public void onSubmit(List jobIds) {
        postEvent(new ListAllConflictingJobsEvent(jobIds));
    }

    /**
     * Stats with nothing pending end the run by dismissing the dialog and finishing. Otherwise
     * they are shown as progress.
     */
    protected void publishStats(JobEvent stats) {
        AppLogger.info("DownloadProgress", "DownloadEvent", "queueId", tracker.getBatchId(), "stats", stats);
        if (!stats.hasPending()) {
            downloadView.dismissUploadDialog();
            finishItem(stats);
        } else {
            downloadView.onUploadProgress(stats);
        }
    }

    @Override
    public void onResume() {
        downloadAll();
    }

    /**
     * Clears the count, the cancel flag and the name map before queuing, so a new batch does not
     * inherit them. Each selected record's id is added as pending, in list order.
     */
    @Override
    public void startDownloads(List selectedItems) {
        downloadView.onDownloadsStarted();
        partialCount = 0;
        cancelRequested.set(false);
        jobNames.clear();

        for (JobCollectionRecord selectedItem : (List<JobCollectionRecord>) selectedItems) {
            tracker.addPending(selectedItem.getId());
            jobNames.put(selectedItem.getId(), selectedItem.getDisplayName());
        }
        processNextJob();
    }

    @Override
    public void onDelete(List selectedItems) {

    }

    @Override
    public void showField(String name, ListFieldCallback callback) {

    }

    @Override
    public void showRange(String name, int count, int defaultIndex) {

    }

    @Override
    public void showValue(String name, int count, int defaultIndex, String value) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadAllJobsSuccessResponse event) {
        downloadView.onJobsLoaded(toJobItems(event.getJobs()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadAllJobsFailureResponse event) {
        event.show(downloadView);
        this.downloadView.onFailed();
    }

    /**
     * Downloads start only when the conflict list is empty; otherwise the names go to the view and
     * nothing is queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListAllConflictingJobsSuccessEvent event) {
        if (event.getConflictingJobNames().isEmpty())
            startDownloads(event.getJobs());
        else
            downloadView.onConflicts(event.getConflictingJobNames());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ListAllConflictingJobsFailureEvent event) {
        downloadView.dismissUploadDialog();
        downloadView.showSimpleSnackbar();
        downloadView.clearSelection();
    }

    /**
     * The job position is taken from the tracker snapshot at event time. The bar itself tracks
     * saved against total collections within the current job.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadJobCollectionProgressEvent event) {
        final JobEvent jobEvent = tracker.snapshot();
        final int saved = event.getSaved();
        final int total = event.getTotal();

        downloadView.onUploadProgress(new ProgressEvent() {
            @Override
            public String compileMessage(Context context) {
                // A total of zero selects the preparing message. The job index is shown one-based:
                // progress 0 of max 3 reads as job 1 of 3.
                if (total == 0) {
                    return context.getString(R.string.progress_download_preparing, jobEvent.getProgress() + 1, jobEvent.getMax());
                }
                return context.getString(R.string.progress_download_collection, jobEvent.getProgress() + 1, jobEvent.getMax(), saved, total);
            }

            @Override
            public int getMax() {
                return total;
            }

            @Override
            public int getProgress() {
                return saved;
            }
        });
    }

    /**
     * Marks the job as successful, then reads counts from the response's analytics parameters
     * before moving on to the next job.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadJobSuccessResponse event) {
        tracker.putStatus(event.getJobWebId(), UploadStatusTracker.Status.SUCCESS);

        // A missing or non-Integer "CollectionCount" counts as zero. For example, jobs reporting 3
        // and then 4 leave partialCount at 7.
        int collectionCount = 0;
        Object countValue = event.getAnalyticsParameters().get("CollectionCount");
        if (countValue instanceof Integer)
            collectionCount = (Integer) countValue;
        partialCount += collectionCount;
        tracker.setResultCode(partialCount);

        // A failed capture count is added to the tracker's retries only when present as an
        // Integer.
        Object failedCount = event.getAnalyticsParameters().get("FailedCaptureCount");
        if (failedCount instanceof Integer) {
            tracker.addRetries((Integer) failedCount);
        }
        processNextJob();
    }

    /**
     * The failure status is recorded first, so the snapshot in handleJobFailure no longer lists
     * this id as pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadJobFailureResponse event) {
        tracker.putStatus(event.getJobWebId(), UploadStatusTracker.Status.FAILURE);
        handleJobFailure(event);
    }

}
