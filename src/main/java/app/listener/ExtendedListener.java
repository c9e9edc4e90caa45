/*
 * Adds upload-dialog show and dismiss, upload progress and job event callbacks to the CommonView
 * contract.
 */
package app.listener;

import app.progress.ProgressEvent;
import upload.JobEvent;
import app.presenter.CommonView;

public interface ExtendedListener extends CommonView {

    void showUploadDialog();
    void dismissUploadDialog();
    void onUploadProgress(ProgressEvent progressEvent);
    void onJobEvent(JobEvent jobEvent);
}
