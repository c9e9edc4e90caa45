/*
 * Adds cancelling and downloads, for chosen items or for all, to the submit and delete contract.
 * CaptureUploadListener is the view side and hears about loaded jobs, failures, conflicts, started
 * downloads and cleared selection.
 */
package app.presenter;

import app.listener.ExtendedListener;

import java.util.List;

public interface CaptureUploadView extends CaptureLoaderView {
    public void cancel();

    public void startDownloads(List data);

    public void downloadAll();

    interface CaptureUploadListener extends ExtendedListener {
        void clear();

        void onJobsLoaded(List data);

        void onFailed();

        void onDownloadsStarted();

        void onConflicts(List names);

        void clearSelection();

    }
}
