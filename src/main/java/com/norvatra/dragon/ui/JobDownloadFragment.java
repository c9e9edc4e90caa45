/*
 * Shows the server's job list with pull-to-refresh and drives downloads through a
 * DownloadProgressPresenter, which answers through the CaptureUploadListener methods below. A
 * reload goes through clear, which starts the spinner and empties the list, and then onJobsLoaded
 * or onFailed stops the spinner and sets the empty-state panel. Confirming a selection hands it to
 * the presenter's onSubmit; after a conflict prompt, startDownloads runs on the same selection.
 * Progress goes to a child dialog found by its tag, and a finished run ends in a summary alert.
 */
package com.norvatra.dragon.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvatra.dragon.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.UploadProgressDialog;
import app.linepoints.SelectableAdapter;
import app.presenter.CaptureUploadView;
import app.presenter.DownloadProgressPresenter;
import app.progress.ProgressEvent;
import app.ui.binding.ActionListener;
import app.ui.binding.SelectionActionMode;
import app.ui.binding.ToolbarListener;
import app.ui.lists.NameListAdapter;
import app.ui.misc.RecyclerListFragment;
import upload.JobEvent;

/**
 * The all-jobs and assigned-jobs tabs: lists the server's jobs; the selected ones are downloaded
 * one after another, after asking about jobs that would replace local ones.
 */
public class JobDownloadFragment extends RecyclerListFragment<CaptureUploadView>
        implements CaptureUploadView.CaptureUploadListener {

    /**
     * Tag of the progress dialog in the child fragment manager. onDownloadsStarted,
     * dismissUploadDialog and onUploadProgress all use it, so they must agree on it.
     */
    private static final String DIALOG_TAG_DOWNLOAD = "DIALOG_TAG_DOWNLOAD";

    /**
     * These views are dereferenced from onActivityCreated onward, so they must be set by then.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton filterButton;
    LinearLayout noItemsLayout;
    ImageView noItemsIcon;
    TextView noItemsTitle;
    TextView noItemsSubTitle;

    @Override
    protected CaptureUploadView createPresenter(Bundle savedInstanceState) {
        // With no arguments, or no flag, this is false and the full job list is shown.
        boolean onlyShowAssigned = getArguments() != null
                && getArguments().getBoolean("ARG_ONLY_SHOW_ASSIGNED", false);
        // The presenter gets the bus and this fragment as its listener, so its results come back
        // through the callback methods below.
        return new DownloadProgressPresenter(getBus(), this, onlyShowAssigned,
                requireContext().getApplicationContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job_download;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.job_download_list;
    }

    @Override
    protected SelectableAdapter createAdapter(ArrayList items) {
        return new NameListAdapter(items, getPresenter(), this);
    }

    /**
     * Confirming the selection downloads it; the conflict check comes first.
     */
    @Override
    protected ActionMode.Callback createActionCallback(Activity activity, ToolbarListener listener) {
        return new SelectionActionMode(activity, new ActionListener() {
            @Override
            public void onConfirm() {
                // The selection goes to the presenter as it stands; the progress dialog or the
                // conflict alert follows from its callbacks.
                getPresenter().onSubmit(getSelectedItems());
            }

            @Override
            public void onCancel() {
                // Cancel only passes through to the toolbar listener; nothing is submitted.
                listener.onCancel();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFormattedTitle(R.string.download);
        noItemsIcon.setBackgroundResource(R.drawable.capture_list_no_items);
        noItemsTitle.setText(R.string.no_jobs_to_download_header);
        noItemsSubTitle.setText(R.string.no_jobs_to_download_subheader);
        // Pull-to-refresh asks the presenter to reload; only onJobsLoaded or onFailed turn the
        // spinner off again.
        swipeRefreshLayout.setOnRefreshListener(() -> getPresenter().downloadAll());
    }

    /**
     * The presenter downloads the job list on every resume.
     */
    @Override
    public void onViewReady() {
    }

    @Override
    public void clear() {
        // Loading state: the spinner is on and the empty panel is hidden, so a stale "no jobs"
        // message does not sit under the spinner while the list is empty.
        swipeRefreshLayout.setRefreshing(true);
        noItemsLayout.setVisibility(View.GONE);
        setItems(new ArrayList<>());
    }

    @Override
    public void onJobsLoaded(List jobs) {
        swipeRefreshLayout.setRefreshing(false);
        setItems(jobs);
        // The empty panel shows only for an empty result: no jobs gives VISIBLE, three jobs give
        // GONE.
        noItemsLayout.setVisibility(jobs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailed() {
        swipeRefreshLayout.setRefreshing(false);
        // On failure the empty panel shows together with the snackbar, whatever the list holds.
        noItemsLayout.setVisibility(View.VISIBLE);
        createSnackbar(R.string.error_jobs_download);
    }

    @Override
    public void onDownloadsStarted() {
        UploadProgressDialog dialog = new UploadProgressDialog();
        dialog.setMessage(getString(R.string.dialog_downloading));
        dialog.show(getChildFragmentManager(), DIALOG_TAG_DOWNLOAD);
        // This runs the pending show at once, so the dialog can be found by its tag right away.
        // Otherwise an early onUploadProgress or dismissUploadDialog could look it up and get
        // null.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onConflicts(List names) {
        // The names are joined with ", " into the message. Download reads getSelectedItems at the
        // moment of the click, so the action mode must still hold the selection; Cancel ends the
        // action mode.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.download_conflicts_title)
                .setMessage(getString(R.string.download_conflicts_message, TextUtils.join(", ", names)))
                .setPositiveButton(R.string.download, (dialog, which) -> getPresenter().startDownloads(getSelectedItems()))
                .setNegativeButton(R.string.cancel, (dialog, which) -> clearSelection())
                .show();
    }

    @Override
    public void clearSelection() {
        finishActionMode();
    }

    @Override
    public void showUploadDialog() {
        // Uploads and downloads share one dialog here: the upload hook opens the same download
        // dialog.
        onDownloadsStarted();
    }

    @Override
    public void dismissUploadDialog() {
        // If no dialog is found, nothing happens. dismissAllowingStateLoss lets this run even
        // after the fragment's state has been saved.
        UploadProgressDialog dialog = (UploadProgressDialog) getChildFragmentManager().findFragmentByTag(DIALOG_TAG_DOWNLOAD);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onUploadProgress(ProgressEvent progressEvent) {
        // Progress that arrives while no dialog is shown is dropped; no dialog is opened for it.
        UploadProgressDialog dialog = (UploadProgressDialog) getChildFragmentManager().findFragmentByTag(DIALOG_TAG_DOWNLOAD);
        if (dialog != null) {
            dialog.updateProgress(progressEvent);
        }
    }

    /**
     * The summary of a finished run: jobs done of all, and the error of the last failed one.
     */
    @Override
    public void onJobEvent(JobEvent jobEvent) {
        // The run may end after the fragment has left its activity. There is then no context for
        // an alert, so the summary is dropped.
        if (getActivity() == null) {
            return;
        }
        String message = jobEvent.compileMessage(getContext());
        // Status text, when present, goes below the compiled message after a blank line.
        if (!TextUtils.isEmpty(jobEvent.getStatusText())) {
            message += "\n\n" + jobEvent.getStatusText();
        }
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
