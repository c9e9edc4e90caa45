package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.JobsDetailActivity;

import jobs.AssetResult;
import jobs.JobCollectionRecord;
import app.filter.CollectionFilter;

/**
 * The selected job is put in as a JobCollectionRecord but read back as an AssetResult; the cast at
 * 544 holds only if the stored object is one.
 */
public class JobsDetailIntent extends Intent {
    public JobsDetailIntent(Context packageContext, JobCollectionRecord selectedJob) {
        super(packageContext, JobsDetailActivity.class);
        putExtra("SELECTED_JOB", selectedJob);
    }

    public JobsDetailIntent(Context packageContext, JobCollectionRecord selectedJob, CollectionFilter filterData) {
        this(packageContext, selectedJob);
        putExtra("FILTER_DATA", filterData);
    }

    /**
     * Null unless the two-argument-plus-filter constructor was used.
     */
    public static CollectionFilter getFilterData(Intent intent) {
        return (CollectionFilter) intent.getSerializableExtra("FILTER_DATA");
    }

    public static AssetResult getSelectedJob(Intent intent) {
        return (AssetResult) intent.getSerializableExtra("SELECTED_JOB");
    }
}
