/*
 * The three-argument constructor chains to the two-argument one and then adds FILTER_DATA, so
 * getFilterData returns null for intents built without a filter. Both getters cast the
 * serializable extra back to its stored type.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.JobsDetailActivity;

import app.asset.AssetResult;
import app.filter.CollectionFilter;

/**
 * Opens a job's detail screen with the selected job and, optionally, the list's filter.
 */
public class JobsDetailIntent extends Intent {
    public JobsDetailIntent(Context packageContext, AssetResult selectedJob) {
        super(packageContext, JobsDetailActivity.class);
        putExtra("SELECTED_JOB", selectedJob);
    }

    public JobsDetailIntent(Context packageContext, AssetResult selectedJob, CollectionFilter filterData) {
        this(packageContext, selectedJob);
        putExtra("FILTER_DATA", filterData);
    }

    public static CollectionFilter getFilterData(Intent intent) {
        return (CollectionFilter) intent.getSerializableExtra("FILTER_DATA");
    }

    public static AssetResult getSelectedJob(Intent intent) {
        // Null if the intent lacks SELECTED_JOB; a value of another type under that key would
        // throw ClassCastException on the cast.
        return (AssetResult) intent.getSerializableExtra("SELECTED_JOB");
    }
}
