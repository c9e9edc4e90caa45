package app.presenter;

/**
 * Contract for an asset type selection screen.
 */
public interface AssetTypeView extends LifecycleCallbacks {
    void close();

    void refresh();

    void selectTitle(String title);

    void hideLoading();

    void showLoading();

    void showError();

    void showEmpty();

    void retry();
}
