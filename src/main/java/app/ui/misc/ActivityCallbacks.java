package app.ui.misc;

public interface ActivityCallbacks {

    void onPhotoTaken();

    void showEmptyState();

    void showMessage();

    void onError();

    void hideLoading();

    void onResume2();

    void onRefresh();

    void onConnectionLost();

    void onLoaded();

    /**
     * complete is expected to count up toward limit, for example 3 of 10.
     */
    void setProgress(int complete, int limit);

    void hideEmptyState();

    void showLoading();

    void onComplete();

    void onRetry();

    void onCancel();

    void onBackPressed2();

}
