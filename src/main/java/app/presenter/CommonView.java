package app.presenter;

/**
 * Base view contract shared by the presenter views.
 */
public interface CommonView {

    void onStopped();

    void onResumed();

    boolean isReady2();

    void onPaused2();

    void onMessage(String tag, String message);

    void onError(String tag, String message, String status);

    void onClosed();

    void onDataUpdated(String result2, String state, String tag, String status, String complete);
}
