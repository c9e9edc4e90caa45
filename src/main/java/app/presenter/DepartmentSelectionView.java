package app.presenter;

import com.norvatra.dragon.network.Department;

import java.util.List;

/**
 * View side of department selection; the nested listener carries the user actions the screen
 * reports.
 */
public interface DepartmentSelectionView extends LifecycleCallbacks {

    void onDepartmentSelected(Department department);

    void refreshFeatures();

    void showEmptyState();

    void hideEmptyState();

    /**
     * What the presenter shows on the department screen: drawer, tabs and dialogs.
     */
    interface DepartmentSelectionListener extends CommonView {
        void hideAllJobsTab();
        void showDrawerItems(List departments);
        void showAssignedJobsTab();
        void onSyncFinished();

        /**
         * Gets the percentage of storage in use.
         */
        void showDistanceDialog(double value);

        void showAllJobsTab();

        void showClearDataDialog();

        void showMessageDialog();

        void hideBottomNavigation();

        void onDefaultAction();

        void showRefreshing();

        /**
         * Gets the time of the last update check, in milliseconds.
         */
        void selectDrawerItem(long id);

        void refreshCurrentTab();

        void onLogoutError();

        void setDrawerTitle(String text);

        void setDrawerCheckedItem(int count);

        void setDrawerSubtitle(String text);

        void showErrorSnackbar(String text);

        void hideAssignedJobsTab();

        void closeDrawer();

        void openDrawer();

        void showBottomNavigation();

        void logoutAndRedirect();

        void showRetrySnackbar();

        void onNoop();

    }

}
