package app.presenter;

/**
 * Contract of the list-selection presenters (select list, nested list, asset type) and of their
 * screens' search views.
 */
public interface CameraView extends LifecycleCallbacks {

    void selectItem(int position);

    void onBack();

    void confirmSelection();

    void selectOption(int position);

    void onRefresh();

    public interface CameraActions extends CommonView {

        void hideSearchField();

        void hideSearchButton();

        void showSearchButton();

        void showSearchField();

        void showSearchHighlight();
    }
}
