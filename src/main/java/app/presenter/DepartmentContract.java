/*
 * Declares a department-list contract on top of the shared lifecycle callbacks. Its nested View2
 * lists the screen states an implementation can drive: loading, empty, error, selection, count,
 * retry and migration progress.
 */
package app.presenter;

import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;

public interface DepartmentContract extends LifecycleCallbacks {

    interface View2 {
        void showLoading();

        void hideLoading();

        void showEmpty();

        void showError();

        void showSelection();

        void hideSelection();

        void showCount(int count);

        void clearDepartments();

        void showMigrationProgress(OnFormDataMigratedProgressEvent event);

        void showRetry();

        void finish2();
    }

    void showDepartments();
}
