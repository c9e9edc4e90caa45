package app.listener;

import progress.ProgressEvent;
import job.JobEvent;
import app.presenter.CommonView;

/**
 * Adds start, cancel, finish, request and result callbacks to the common view.
 */
public interface ExtendedListener extends CommonView {

    void onStart2();
    void onCancel2();
    void onFinish();
    void onRequest(ProgressEvent progressEvent);
    void onResult(JobEvent jobEvent);
}
