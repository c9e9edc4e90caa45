/*
 * Hosts the job screens behind a bottom navigation bar and a side drawer, and serves as the view
 * for the DepartmentPresenter made in createPresenter. setupContent binds the views and rebuilds
 * the tab history from saved state, or starts it at the MY_JOBS item. It then wires the toolbar
 * and drawer, injects dependencies and posts a storage check. Selecting a bottom item maps its
 * menu id to a tag, pushes the id onto tabHistory and swaps in the fragment class and arguments
 * held in fragmentTabs. onBackPressed pops that history, and onSaveInstanceState writes it out so
 * it survives recreation. The remaining methods handle sign-out, drawer and dialog requests from
 * the presenter, and a clear-data flow that deletes the forms database and image folders before
 * restarting the process.
 */
package com.norvatra.dragon.ui;

import app.dialog.ClearDataDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.DistanceDialogFactory;
import app.dialog.MainView;
import app.dialog.MessageDialogFactory;

import app.device.DeviceProfile;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FileUtils;
import app.dragon.helpers.IntStack;
import app.dragon.helpers.ServiceMonitor;
import app.presenter.DepartmentPresenter;
import app.presenter.DepartmentSelectionView;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.filesystem.CheckStorageRequest;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.ui.preferences.SettingsPreference;
import com.norvatra.dragon.ui.views.IkeDrawerLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import auth.AuthHelper;
import sqlite.DatabaseHelper;
import app.storage.MapStateListener;

public class MainFragmentActivity extends BaseActivity implements DepartmentSelectionView.DepartmentSelectionListener, MainView,
        NavigationBarView.OnItemSelectedListener, IkeDrawerLayout.DrawerActionListener, ClearDataDialog.PasswordListener {
    @BindView(2131297082)
    Toolbar toolbar;
    /**
     * Stack of bottom-navigation menu ids with the active tab on top, read through peek. It is
     * saved under KEY_FRAGMENTS_ID_BACK_STACK in onSaveInstanceState and rebuilt from that key in
     * setupContent.
     */
    private IntStack tabHistory;

    @BindView(2131296516)
    IkeDrawerLayout drawer;
    @BindView(2131297036)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(2131296835)
    BottomNavigationView bottomNavigationView;

    @Inject
    DeviceProfile deviceProfile;
    @Inject
    LocalStorage userSession;
    @Inject
    MapStateListener mapStateListener;
    @Inject
    DatabaseHelper databaseHelper;

    private Snackbar snackbar;
    private ProgressDialog progressDialog;
    /**
     * Started in setupContent, which then asks it whether the service is available, and stopped in
     * onStop.
     */
    private final ServiceMonitor serviceMonitor = new ServiceMonitor();
    private static final String LOG_TAG = "MainFragmentActivity";

    /**
     * Maps a tab tag to a Pair of fragment class and argument Bundle. It is filled by
     * initFragmentTabs and read in onNavigationItemSelected.
     */
    private final Map fragmentTabs = new HashMap(3);

    private void initFragmentTabs() {
        // Once all three entries exist, later calls return at once. A partly filled map is cleared
        // and rebuilt.
        if (fragmentTabs.size() == 3) {
            return;
        }
        fragmentTabs.clear();
        fragmentTabs.put("MY_JOBS", new Pair(JobManagerFragment.class, new Bundle()));
        fragmentTabs.put("ALL_JOBS", new Pair(JobDownloadFragment.class, new Bundle()));
        // ALL_JOBS and ASSIGNED_JOBS both use JobDownloadFragment, and only the
        // ARG_ONLY_SHOW_ASSIGNED flag in this bundle tells them apart.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_ONLY_SHOW_ASSIGNED", true);
        fragmentTabs.put("ASSIGNED_JOBS", new Pair(JobDownloadFragment.class, bundle));
    }

    /**
     * Deletes depth first, removing children before the folder itself, because File.delete fails
     * on a non-empty directory. A null or missing folder is ignored, and failed deletes are not
     * reported, so part of the tree can remain.
     */
    private void deleteRecursively(File folder) {
        if (folder != null && folder.exists()) {
            // listFiles returns null on an I/O error or when the path is not a directory, hence
            // the check.
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
            folder.delete();
        }
    }

    /**
     * initFragmentTabs must run before the listener can fire. Selecting the top of tabHistory then
     * behaves like a tap and reaches onNavigationItemSelected, which adds that tab's fragment.
     */
    private void setupBottomNavigation() {
        initFragmentTabs();
        bottomNavigationView.setOnItemSelectedListener(this);

        int firstItemId = tabHistory.peek();
        bottomNavigationView.setSelectedItemId(firstItemId);
    }

    /**
     * True only when the active tab's fragment is a JobManagerFragment whose map tab is selected.
     * showBottomNavigation uses this to keep the bar hidden over the map.
     */
    private boolean isJobManagerLoaded() {
        String tag = tabTagForMenuId(tabHistory.peek());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof JobManagerFragment && ((JobManagerFragment) fragment).isMapTabSelected();
    }

    @Override
    public void hideAllJobsTab() {
        // If the item being hidden is selected, selection moves to the MY_JOBS item first so a
        // hidden item does not stay active.
        if (bottomNavigationView.getSelectedItemId() == 2131296332) {
            bottomNavigationView.setSelectedItemId(2131296340);
        }
        bottomNavigationView.getMenu().findItem(2131296332).setVisible(false);
    }

    /**
     * Starts the login screen and finishes this activity. With disableDevice the login intent
     * carries DISABLE_DEVICE=true.
     */
    private void openLoginScreen(final boolean disableDevice) {
        Intent intent = LoginActivity.createIntent(this);

        if (disableDevice) {
            intent.putExtra("DISABLE_DEVICE", true);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void showDrawerItems(List list) {
        drawer.setDeviceList((DepartmentSelectionView) getPresenter(), list);
    }

    @Override
    public void showAssignedJobsTab() {
        bottomNavigationView.getMenu().findItem(2131296331).setVisible(true);
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(this, SettingsPreference.class);
        startActivity(intent);
    }

    /**
     * Clears the stored user, then signs out through componentHelper. Both callback paths log and
     * then open the login screen, so this activity is left whether sign-out succeeds or fails.
     */
    private void logout(final boolean disableDevice) {
        Callback<Void, AuthenticationException> listener = new Callback<Void, AuthenticationException>() {
            @Override
            public void onSuccess(Void result) {
                onLogoutSuccess(result);
            }

            @Override
            public void onFailure(AuthenticationException error) {
                onLogoutFailure(error);
            }

            public void onLogoutFailure(AuthenticationException exception) {
                AppLogger.warn(LOG_TAG, "Logout Failure exception: " + exception.getMessage());
                openLoginScreen(disableDevice);
            }

            public void onLogoutSuccess(Void res) {
                AppLogger.info(LOG_TAG, "Logout success");
                openLoginScreen(disableDevice);
            }
        };

        if (userSession.hasUser()) {
            userSession.clearCurrentUser();
        }
        componentHelper.logout(this, listener);
    }

    /**
     * Any unmatched id falls through to MY_JOBS, so callers always get one of the three tags in
     * fragmentTabs.
     */
    private String tabTagForMenuId(int itemId) {
        switch (itemId) {
            case 2131296332:
                return "ALL_JOBS";
            case 2131296331:
                return "ASSIGNED_JOBS";
            case 2131296340:
            default:
                return "MY_JOBS";
        }
    }

    /**
     * Stops the refresh indicator, empties the tab history and reruns setupBottomNavigation so the
     * bar reloads from what tabHistory then holds.
     */
    @Override
    public void onSyncFinished() {
        swipeRefreshLayout.setRefreshing(false);
        tabHistory.clear();
        setupBottomNavigation();
    }

    /**
     * Looks up the active tab's fragment by its tag and runs its onViewReady again. Nothing
     * happens when no fragment has that tag.
     */
    @Override
    public void refreshCurrentTab() {
        String currentTag = tabTagForMenuId(tabHistory.peek());
        BaseMvpFragment baseMvpFragment = (BaseMvpFragment) getSupportFragmentManager().findFragmentByTag(currentTag);
        if (baseMvpFragment != null) {
            baseMvpFragment.onViewReady();
        }
    }

    /**
     * Only items in this menu group are handled, and returning false for others leaves them
     * unselected. Example: tapping the ASSIGNED_JOBS item with no fragment tagged "ASSIGNED_JOBS"
     * pushes its id, removes the fragments present, and adds a JobDownloadFragment with
     * ARG_ONLY_SHOW_ASSIGNED=true under that tag.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getGroupId() != 2131296598) {
            return false;
        }

        int itemId = item.getItemId();
        String tag = tabTagForMenuId(itemId);

        // Already on this tab
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return true;
        }

        // Reached only when no fragment has this tag, so reselecting the shown tab does not grow
        // the history.
        tabHistory.push(itemId);

        Pair spec = (Pair) fragmentTabs.get(tag);
        if (spec != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Class fragmentClass = (Class) spec.first;
            Bundle args = (Bundle) spec.second;

            // Each attached fragment is removed in its own transaction, leaving only the newly
            // added tab fragment in the container.
            for (Fragment fragment : fm.getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            // The container id matches getContentViewId, and the tab tag is what
            // isJobManagerLoaded and refreshCurrentTab later pass to findFragmentByTag.
            ft.add(2131296589, fragmentClass, args, tag);
            ft.commit();
        }
        return true;
    }

    /**
     * Order matters here. Views are bound before tabHistory drives the bar. serviceMonitor is
     * started before isAvailable is checked. Injection precedes both the presenter receiving
     * mapStateListener and the userSession read.
     */
    @Override
    protected void setupContent(Bundle inState) {
        setContentView(2131492912);

        ButterKnife.bind(this);

        Integer startTabId = 2131296340;

        // With saved state, the stack is rebuilt from the saved id list; otherwise a new stack is
        // seeded with the MY_JOBS item.
        if (inState != null) {
            tabHistory = new IntStack(startTabId, inState.getIntegerArrayList("KEY_FRAGMENTS_ID_BACK_STACK"));
        }
        if (tabHistory == null) {
            tabHistory = new IntStack(startTabId);
        }

        int activeTabId = tabHistory.peek();
        // No selection listener is installed yet, so this only marks the item; tab fragments are
        // added once setupBottomNavigation installs it, which onSyncFinished calls.
        bottomNavigationView.setSelectedItemId(activeTabId);

        // The pull gesture is disabled, so the spinner changes only through showRefreshing,
        // onSyncFinished and showRetrySnackbar.
        swipeRefreshLayout.setEnabled(false);

        setSupportActionBar(toolbar);

        drawer.setupDrawer(this, toolbar);

        serviceMonitor.start(this);

        if (!serviceMonitor.isAvailable()) {
            showSettingsRequired();
        }

        ((DragonApplication) getApplicationContext()).getAppComponent().inject(this);

        // mapStateListener is null until the inject call above, so this must follow it.
        if (getPresenter() instanceof DepartmentPresenter) {
            ((DepartmentPresenter) getPresenter()).setRepository(mapStateListener);
        }

        requestStorageCheck();

        // When this activity was launched with DISABLE_DEVICE=true and a user is still stored, the
        // session is ended through logoutOnDisabledDevice.
        if (getIntent().getBooleanExtra("DISABLE_DEVICE", false) && userSession.hasUser()) {
            logoutOnDisabledDevice();
        }
    }

    @Override
    public void showDistanceDialog(double miles) {
        // The dialog is given an empty action, so dismissing it triggers nothing further here.
        Dialog distanceDialog = DistanceDialogFactory.createLowStorageDialog(this, miles, false, () -> {
        });
        distanceDialog.show();
    }

    /**
     * The same container id that onNavigationItemSelected adds tab fragments to.
     */
    @Override
    protected int getContentViewId() {
        return 2131296589;
    }

    @Override
    public void showAllJobsTab() {
        bottomNavigationView.getMenu().findItem(2131296332).setVisible(true);
    }

    @Override
    public void showClearDataDialog() {
        ClearDataDialog dialog = new ClearDataDialog();
        dialog.show(getSupportFragmentManager(), "ClearDataDialog");
    }

    @Override
    public void showMessageDialog() {
        Dialog dialog = MessageDialogFactory.createFailureToCheckSpaceDialog(this);
        dialog.show();
    }

    @Override
    public void hideBottomNavigation() {
        // Once the listener is installed, selecting MY_JOBS passes through
        // onNavigationItemSelected, so that tab is loaded while the bar is hidden.
        bottomNavigationView.setSelectedItemId(2131296340);
        bottomNavigationView.setVisibility(View.GONE);
    }

    /**
     * Runs after the clear-data password is confirmed. Each failing step is logged and the
     * sequence carries on, so images and thumbnails are removed even if the database delete fails.
     * The final dialog cannot be cancelled, and its OK button relaunches the app and ends the
     * process.
     */
    @Override
    public void onPasswordConfirmed() {
        MainFragmentActivity activity = this;

        try {
            // The helper is closed before deletion so no connection it holds stays open on the
            // files.
            if (databaseHelper != null) {
                try {
                    databaseHelper.close();
                } catch (Exception e) {
                    AppLogger.warn(LOG_TAG, "Error closing SQLiteDatabaseCreator", e);
                }
            }

            boolean deletedViaContext = false;
            try {
                deletedViaContext = this.deleteDatabase("forms.db");
            } catch (Exception e) {
                AppLogger.warn(LOG_TAG, "Context.deleteDatabase threw", e);
            }
            // If Context.deleteDatabase returned false or threw, the main file and its -wal and
            // -shm companions are removed directly from the database folder.
            if (!deletedViaContext) {
                File dbDir = FileUtils.getDatabaseFolder(activity);
                File dbFile = new File(dbDir, "forms.db");
                File walFile = new File(dbDir, "forms.db-wal");
                File shmFile = new File(dbDir, "forms.db-shm");

                try {
                    if (dbFile.exists()) {
                        dbFile.delete();
                    }
                    if (walFile.exists()) {
                        walFile.delete();
                    }
                    if (shmFile.exists()) {
                        shmFile.delete();
                    }
                } catch (Exception e) {
                    AppLogger.warn(LOG_TAG, "Failed to manually delete database files", e);
                }
            }
        } catch (Exception e) {
            AppLogger.warn(LOG_TAG, "Failed during DB close/delete sequence", e);
        }

        File imagesDir = FileUtils.getImagesFolder(activity);
        deleteRecursively(imagesDir);

        File thumbDir = FileUtils.getThumbsFolder(activity);
        deleteRecursively(thumbDir);

        new AlertDialog.Builder(activity)
                .setMessage("All Data has been cleared. App will restart now")
                .setPositiveButton("OK", (dialog, which) -> {
            AppLogger.info(LOG_TAG, "All data has been cleared");

            try {
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launch != null) {
                    // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task,
                    // dropping this task's stack.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(launch);
                }
            } catch (Exception e) {
                AppLogger.warn(LOG_TAG, "Failed to restart app after clearing data", e);
            }

            try {
                activity.finishAffinity();
            } catch (Exception ignored) {
            }

            try {
                // Waits 200 ms between finishing the activities and killing the process.
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }

            // killProcess ends this process, and System.exit follows in case control returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }).setCancelable(false).show();
    }

    @Override
    public void openAbout() {
        Intent intent = new Intent(this, AppVersionActivity.class);
        startActivity(intent);
    }

    @Override
    public void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onConfirm() {
        // progressDialog is set only here, and onLogoutError and logoutAndRedirect dismiss it. It
        // is dismissed as soon as logout returns, without disabling the device.
        progressDialog = new ProgressDialog(this, 2131951632);
        progressDialog.setMessage(getString(2131886477));
        progressDialog.setCancelable(false);
        progressDialog.show();
        logout(false);
        progressDialog.dismiss();
    }

    @Override
    public void openSupport() {
        Intent intent = new Intent(this, AppGetSupportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDefaultAction() {
    }

    @Override
    public void selectDrawerItem(long id) {
        drawer.showLastCheckedTime(id);
    }

    @Override
    public void checkForGcaUpdates() {
        // Runs only on devices where isPlusModel is true, and shows a toast when runGcaUpdate
        // returns false.
        if (deviceProfile.isPlusModel() && !deviceProfile.runGcaUpdate(this.getApplicationContext())) {
            Toast.makeText(this, 2131886646, 0).show();
        }
    }

    @Override
    protected DepartmentSelectionView createPresenter(Bundle state, EventBus eventBus) {
        return new DepartmentPresenter(this, eventBus);
    }

    public void requestStorageCheck() {
        getUserSession().post(new CheckStorageRequest(this));
    }

    public void logoutOnDisabledDevice() {
        // logout(true) clears the user and routes to login with DISABLE_DEVICE set, and the
        // disabled flag is stored after that call returns.
        logout(true);
        userSession.setDeviceDisabled(Boolean.valueOf(true));
    }

    @Override
    public void onLogoutError() {
        // progressDialog is non-null only after onConfirm has run.
        progressDialog.dismiss();
        createInfoSnackbar(2131886476);
    }

    @Override
    public void setDrawerTitle(String text) {
        drawer.setHeaderSubtitle(text);
    }

    @Override
    public void setDrawerCheckedItem(int menuId) {
        drawer.selectItem(menuId);
    }

    @Override
    public void setDrawerSubtitle(String subtitle) {
        drawer.setHeaderTitle(subtitle);
    }

    @Override
    public void onBackPressed() {
        // Close drawer first, then navigate tabs
        DrawerLayout drawer = (DrawerLayout) findViewById(2131296516);
        // An open drawer is closed first and consumes the press, so tabs change only when the
        // drawer is shut.
        if (drawer.isDrawerOpen(8388611)) {
            drawer.closeDrawer(8388611);
            return;
        }

        // The active tab is popped. An empty history finishes the activity; otherwise the new top
        // is selected, which goes through onNavigationItemSelected.
        tabHistory.pop();
        if (tabHistory.isEmpty()) {
            finish();
        } else {
            bottomNavigationView.setSelectedItemId(tabHistory.peek());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab history under the key that setupContent reads back.
        outState.putIntegerArrayList("KEY_FRAGMENTS_ID_BACK_STACK", tabHistory.getStack());
    }

    @Override
    public void showErrorSnackbar(String message) {
        ConfirmationDialog dialog = new ConfirmationDialog(this, message);
        dialog.createDialog(this).show();
    }

    @Override
    public void onStop() {
        serviceMonitor.stop();
        super.onStop();
    }

    @Override
    public void hideAssignedJobsTab() {
        // Same pattern as hideAllJobsTab: selection moves to MY_JOBS before the item is hidden.
        if (bottomNavigationView.getSelectedItemId() == 2131296331) {
            bottomNavigationView.setSelectedItemId(2131296340);
        }
        bottomNavigationView.getMenu().findItem(2131296331).setVisible(false);
    }

    @Override
    public void checkForUpdates() {
        if (!deviceProfile.runFieldUpdate(this.getApplicationContext())) {
            Toast.makeText(this, 2131886646, 0).show();
        }
    }

    @Override
    public void clearData() {
        // Only tells the presenter to show its empty state. The files are deleted in
        // onPasswordConfirmed.
        DepartmentSelectionView departmentSelectionView = (DepartmentSelectionView) getPresenter();
        departmentSelectionView.showEmptyState();
    }

    @Override
    public void logout() {
        // This overload only hides the presenter's empty state; signing out goes through
        // logout(boolean).
        DepartmentSelectionView departmentSelectionView = (DepartmentSelectionView) getPresenter();
        departmentSelectionView.hideEmptyState();
    }

    @Override
    public void openCalibration() {
        Intent intent = new Intent(this, HSICalibrationActivity.class);
        startActivity(intent);
    }

    @Override
    public void closeDrawer() {
        // Clears the drawer's navigation list without closing the layout.
        drawer.clearNavigationList();
    }

    @Override
    public void openDrawer() {
        drawer.showVersion();
    }

    @Override
    public void showBottomNavigation() {
        // The bar stays hidden while a JobManagerFragment shows its map tab.
        if (isJobManagerLoaded()) {
            return;
        }
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void logoutAndRedirect() {
        AuthHelper.signOut(this);
        // progressDialog is only created in onConfirm, so this call needs that to have run
        // first.
        progressDialog.dismiss();
        startActivity(LoginActivity.createIntent(this));
        finish();
    }

    @Override
    public void onNoop() {
    }

    @Override
    public void onDecline() {
    }

    @Override
    public void onPasswordCancelled() {
    }

    @Override
    public void showRetrySnackbar() {
        // A snackbar that is still showing is dismissed first so only one is visible. The new one
        // is kept in the field for the next call.
        Snackbar snackbar = this.snackbar;
        if (snackbar != null && snackbar.isShown()) {
            this.snackbar.dismiss();
        }
        this.swipeRefreshLayout.setRefreshing(false);
        this.snackbar = createSnackbar(2131886262);
    }
}
