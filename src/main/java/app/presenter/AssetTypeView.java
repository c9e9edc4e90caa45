package app.presenter;

/**
 * Contract of the line capture presenter: what the line capture screen asks of it.
 */
public interface AssetTypeView extends LifecycleCallbacks {
    void clearStartLocation();

    void endCapture();

    void startCapture();

    void onLineEmpty();

    void finishLine();

    void commitStartPoint(String name);

    void togglePause();

    void sendLine();
}
