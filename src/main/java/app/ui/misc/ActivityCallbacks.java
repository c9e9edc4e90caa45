/*
 * Declares the callbacks an activity implements to report loading, empty state, progress, failures
 * and calibration outcomes; setProgress receives a completed count and a limit.
 */
package app.ui.misc;

public interface ActivityCallbacks {

    void showAttitudeFailure();

    void showEmptyState();

    void showMessage();

    void onError();

    void hideLoading();

    void showWriteFailure();

    void onRefresh();

    void showCalibrationPassed();

    void showSolverFailure();

    void setProgress(int complete, int limit);

    void hideEmptyState();

    void showLoading();

    void onComplete();

    void onRetry();

    void onCancel();

    void onCalibrationPaused();

}
