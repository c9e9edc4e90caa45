package app.presenter;

import com.norvatra.dragon.network.Department;

import java.util.List;

/**
 * View side of department selection; the nested listener carries the user actions the screen
 * reports.
 */
public interface DepartmentSelectionView extends LifecycleCallbacks {

    void onDepartmentSelected(Department department);

    void showLoading();

    void showEmptyState();

    void hideEmptyState();

    /**
     * Callbacks from the department screen back to its presenter.
     */
    interface DepartmentSelectionListener extends CommonView {
        void onCreateClicked();
        void onDepartmentsChanged(List departments);
        void onRefresh();
        void onRetry();

        /**
         * Gets the new radius value as a double.
         */
        void onRadiusChanged(double value);

        void onBackPressed();

        void onSaveClicked();

        void onCancelClicked();

        void onSearchClicked();

        void onClearClicked();

        void onSelectAll();

        /**
         * Gets the id of the item that was selected.
         */
        void onItemSelected(long id);

        void onDone();

        void onEditClicked();

        void onNameChanged(String text);

        void onCountChanged(int count);

        void onCodeChanged(String text);

        void onFilterChanged(String text);

        void onNextClicked();

        void onPreviousClicked();

        void onHelpClicked();

        void onShareClicked();

        void onDeleteClicked();

        void onSyncClicked();

        void onExportClicked();

    }

}
