/*
 * Drives the department drawer and the job tabs by posting event-bus requests and handling their
 * responses on the main thread. Resuming asks for the current user, the last update time and a
 * fresh department download. A download failure falls back to a department load unless the session
 * is invalid, and either list then triggers a lookup of the user's current department. That
 * department, or the first listed one when the lookup fails, decides which drawer item is checked
 * and which bottom tabs are shown.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.cloud.CheckUserUploadRoleRequest;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsFailureResponse;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsRequest;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsSuccessResponse;
import com.norvatra.dragon.events.cloud.GetUserRoleSuccessResponse;
import com.norvatra.dragon.events.cloud.LogoutFailureResponse;
import com.norvatra.dragon.events.cloud.LogoutSuccessResponse;
import com.norvatra.dragon.events.departments.ChangeUserDepartmentFailureResponse;
import com.norvatra.dragon.events.departments.ChangeUserDepartmentRequest;
import com.norvatra.dragon.events.departments.ChangeUserDepartmentSuccessResponse;
import com.norvatra.dragon.events.departments.LoadCurrentUserDepartmentFailureResponse;
import com.norvatra.dragon.events.departments.LoadCurrentUserDepartmentRequest;
import com.norvatra.dragon.events.departments.LoadCurrentUserDepartmentSuccessResponse;
import com.norvatra.dragon.events.departments.LoadDepartmentsFailureResponse;
import com.norvatra.dragon.events.departments.LoadDepartmentsRequest;
import com.norvatra.dragon.events.departments.LoadDepartmentsSuccessResponse;
import com.norvatra.dragon.events.filesystem.CheckStorageFailureResponse;
import com.norvatra.dragon.events.filesystem.CheckStorageSuccessResponse;
import com.norvatra.dragon.events.filesystem.CurrentUserFailureResponse;
import com.norvatra.dragon.events.filesystem.CurrentUserRequest;
import com.norvatra.dragon.events.filesystem.CurrentUserSuccessResponse;
import com.norvatra.dragon.events.filesystem.LastUpdateCheckFailureResponse;
import com.norvatra.dragon.events.filesystem.LastUpdateCheckSuccessResponse;
import com.norvatra.dragon.events.filesystem.LastUpdateCheckedRequest;
import com.norvatra.dragon.exceptions.InvalidSessionException;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.UserProfile;

import app.cache.DepartmentCache;
import app.dragon.helpers.DepartmentLookup;
import app.listener.WeakSyncListener;
import app.storage.MapStateListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DepartmentPresenter extends BasePresenter implements
        DepartmentSelectionView {

    private final transient DepartmentSelectionListener view;
    /**
     * Raw list of Department, filled by the download or load success handlers and set to null when
     * loading fails or a department change fails.
     */
    private List departments;
    private Department currentDepartment;
    private final String TAG = DepartmentPresenter.class.getSimpleName();

    /**
     * Must be set through setRepository before a CheckStorageSuccessResponse arrives, because that
     * handler calls it without a null check.
     */
    public MapStateListener departmentRepository;

    /**
     * Username from the last CurrentUserSuccessResponse. It stays null until one arrives and is
     * what hideEmptyState passes to the error snackbar.
     */
    private String currentUserName;

    public DepartmentPresenter(DepartmentSelectionListener view, EventBus bus) {
        super(bus);
        this.view = new WeakSyncListener(view);
    }

    /**
     * Shared fallback when no department list can be used: the drawer is closed and a retry is
     * offered.
     */
    private void resetView() {
        view.closeDrawer();
        view.showRetrySnackbar();
    }

    /**
     * If the current department or the list is missing, only the tabs are updated (a null
     * department hides them) and the drawer closes. Otherwise the department's index is looked up
     * by id. For example, departments [A, B] with current B gives 1, so the list is shown with
     * item 1 checked, while a lookup result of -1 closes the drawer. Both paths end with
     * onSyncFinished.
     */
    private void applyCurrentDepartment() {
        if (currentDepartment == null || departments == null) {
            updateFeatures(currentDepartment);
            view.closeDrawer();
            view.onSyncFinished();
        } else {
            int position = DepartmentLookup.indexOfDepartment(currentDepartment.getId(), departments);
            if (position == -1 || departments.size() < 1) {
                view.closeDrawer();
            } else {
                view.showDrawerItems(departments);
                view.setDrawerCheckedItem(position);
            }
            view.onDefaultAction();
            updateFeatures(currentDepartment);
            view.onSyncFinished();
        }
    }

    /**
     * The bottom bar appears when at least one of the two feature tokens is present, and each tab
     * follows its own token. A department with only the round-trip token shows the bar with the
     * all-jobs tab and hides the assigned-jobs tab.
     */
    private void updateFeatures(Department department) {
        if (department == null) {
            view.hideBottomNavigation();
        } else {
            if (department.hasFeatureRoundTripToken() ||
                    department.hasFeatureAssignedJobsToken()) {
                view.showBottomNavigation();

                if (department.hasFeatureRoundTripToken()) {
                    view.showAllJobsTab();
                } else {
                    view.hideAllJobsTab();
                }

                if (department.hasFeatureAssignedJobsToken()) {
                    view.showAssignedJobsTab();
                } else {
                    view.hideAssignedJobsTab();
                }
            } else {
                view.hideBottomNavigation();
            }
        }
    }

    @Override
    public void onDepartmentSelected(Department d) {
        // Nothing happens unless both the picked and the current department are known. Picking a
        // different id refreshes the tab and requests the change, and the upload-role check is
        // posted even when the same department is picked again.
        if (d != null && currentDepartment != null) {
            if (!d.getId().equals(currentDepartment.getId())) {
                view.refreshCurrentTab();
                postEvent(new ChangeUserDepartmentRequest(d));
            }
            postEvent(new CheckUserUploadRoleRequest(d));
        }
    }

    @Override
    public void refreshFeatures() {
        updateFeatures(currentDepartment);
    }


    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        view.closeDrawer();
        view.openDrawer();
    }

    @Override
    protected void onStarted() {
        super.onStarted();
    }

    public void setRepository(MapStateListener departmentRepository) {
        this.departmentRepository = departmentRepository;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh chain. The department download leads, through its success or failure
        // handler, to the current-department lookup.
        view.showRefreshing();
        postEvent(new CurrentUserRequest());
        postEvent(new LastUpdateCheckedRequest());
        postEvent(new DownloadDepartmentsRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CurrentUserSuccessResponse event) {
        UserProfile user = event.getUserProfile();
        view.setDrawerTitle(user.getName());
        view.setDrawerSubtitle(user.getUsername());
        currentUserName = user.getUsername();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckStorageSuccessResponse event) {
        // usedPercentage turns free and total space into a percentage. The dialog can appear from
        // 75 upward and only when MapStateListener reports no warning shown yet for that value: 80
        // passes the threshold check, 60 does not.
        double final_value = departmentRepository.usedPercentage(event.getFreeSpace(), event.getTotalSpace());
        if (final_value >= 75 && !MapStateListener.isWarningShown(final_value)) {
            view.showDistanceDialog(final_value);
        }
    }

    @Override
    public void showEmptyState() {
        view.showClearDataDialog();
    }

    @Override
    public void hideEmptyState() {
        view.showErrorSnackbar(currentUserName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CurrentUserFailureResponse event) {
        view.setDrawerTitle("");
        view.setDrawerSubtitle("");
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckStorageFailureResponse event) {
        view.showMessageDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUpdateCheckSuccessResponse ev) {
        view.selectDrawerItem(ev.getTimestamp());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LastUpdateCheckFailureResponse ev) {
        // A failed check passes 0L where the success path passes the stored timestamp.
        view.selectDrawerItem(0L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadDepartmentsSuccessResponse event) {
        departments = event.getDepartmentList();
        postEvent(new LoadCurrentUserDepartmentRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DownloadDepartmentsFailureResponse event) {
        // The failure is reported to the view first. An InvalidSessionException stops the chain
        // there, while any other error retries with a department load.
        event.show(view);
        if (!(event.getException() instanceof InvalidSessionException)) {
            postEvent(new LoadDepartmentsRequest());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadDepartmentsSuccessResponse event) {
        departments = event.getDepartmentList();
        postEvent(new LoadCurrentUserDepartmentRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadDepartmentsFailureResponse event) {
        departments = null;
        currentDepartment = null;
        resetView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadCurrentUserDepartmentSuccessResponse event) {
        currentDepartment = event.getCurrentUserDepartment();
        applyCurrentDepartment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadCurrentUserDepartmentFailureResponse event) {
        // Without a known current department, the first listed department is requested as the new
        // one, and its success response then clears the cache and applies it like any change. With
        // no list, the drawer closes and a retry is offered.
        if (departments != null && !departments.isEmpty()) {
            postEvent(new ChangeUserDepartmentRequest((Department) departments.get(0)));
        } else {
            resetView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ChangeUserDepartmentSuccessResponse event) {
        DepartmentCache.getInstance().clear();
        currentDepartment = event.getUserDepartment();
        applyCurrentDepartment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(GetUserRoleSuccessResponse event) {
        // Users who can upload get the current tab refreshed; all others get the view's no-op
        // callback.
        if (!event.getUserRole().canUpload()) {
            view.onNoop();
        } else {
            view.refreshCurrentTab();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ChangeUserDepartmentFailureResponse event) {
        // Nulling both fields sends applyCurrentDepartment down its fallback branch, which hides
        // the bottom bar, closes the drawer and ends the sync.
        currentDepartment = null;
        departments = null;
        applyCurrentDepartment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LogoutSuccessResponse event) {
        view.logoutAndRedirect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LogoutFailureResponse event) {
        view.onLogoutError();
    }
}
