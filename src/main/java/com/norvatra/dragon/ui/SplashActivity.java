/*
 * Runs the startup splash screen as the view half of a BootLoaderPresenter, which calls back into
 * the DepartmentContract.View2 methods as boot work advances. setupContent prepares the screen and
 * starts the version-check service, and showLoading and showCount show a percentage bar.
 * showError, showSelection and clearDepartments post a delayed form-data migration request on the
 * session bus, and showMigrationProgress shows its progress in a tagged dialog. hideLoading and
 * showEmpty close that dialog and ask the presenter for departments again, while hideSelection
 * picks the main screen or the login screen from network state and credentials. The resumed flag,
 * set by onResume and cleared by onPause, decides whether a delayed migration request is still
 * sent.
 */
package com.norvatra.dragon.ui;

import app.dialog.UploadProgressDialog;

import app.dragon.helpers.AppLogger;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.presenter.BootLoaderPresenter;
import app.presenter.DepartmentContract;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.auth0.android.authentication.storage.CredentialsManagerException;
import com.auth0.android.callback.Callback;
import com.auth0.android.result.Credentials;
import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.forms.FormDataMigrationRequest;
import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.services.RockyVersionCheckService;

import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import sqlite.DatabaseHelper;

public class SplashActivity extends BaseActivity implements DepartmentContract.View2 {

    /**
     * ButterKnife.bind in setupContent fills these four fields by view resource ID, so none of
     * them may be used before that call.
     */
    @BindView(2131296939)
    TextView rocky_bootloader_state;
    @BindView(2131296384)
    ProgressBar bootloading_percentage_bar;
    @BindView(2131296383)
    TextView bootloading_percentage;
    @BindView(2131297002)
    RelativeLayout layout;

    @Inject
    LocalStorage localStorage;
    @Inject
    DatabaseHelper databaseHelper;

    /**
     * Holds the last back-press hint so that a new press, or onPause, can cancel it first.
     */
    private Toast toast;
    /**
     * Starts as the setupContent text and is replaced when showBootloadingViews runs.
     */
    private String backPressMessage;
    /**
     * True only between onResume and onPause.
     */
    private boolean resumed;

    private void scheduleFormDataMigration() {
        postFormDataMigration(1000);
    }

    /**
     * The Handler is made on the calling thread, so the request is sent from that thread after
     * delay milliseconds; for example showSelection waits 1000 ms and clearDepartments 4000 ms.
     */
    private void postFormDataMigration(int delay) {
        new Handler().postDelayed(() -> {
            // If the activity is paused when the delay ends, the request is dropped and not
            // retried.
            if (!resumed) {
                return;
            }
            // The writable database is opened only when the delayed task runs, and it travels
            // inside the request event.
            getUserSession().post(new FormDataMigrationRequest(databaseHelper.getWritableDatabase()));
        }, delay);
    }

    private void showBootloadingViews() {
        layout.setBackgroundResource(2131230887);
        backPressMessage = getResources().getString(2131886801);
        rocky_bootloader_state.setText(getResources().getString(2131886801));
        bootloading_percentage_bar.setVisibility(View.VISIBLE);
        bootloading_percentage_bar.setMax(100);
        bootloading_percentage.setVisibility(View.VISIBLE);
        bootloading_percentage.setText("0%");
    }

    @Override
    public void showLoading() {
        showBootloadingViews();
    }

    @Override
    public void hideLoading() {
        // Shows a toast, closes any open progress dialog, and then asks the presenter for
        // departments again.
        Toast.makeText(this, 2131886303, Toast.LENGTH_LONG).show();
        removeOptimizeFormDataDialog();
        runFormDataOptimization();
    }

    @Override
    public void setupContent(Bundle bundle) {
        // A launcher relaunch on top of an existing task must not start a second splash
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        // Injection must happen before localStorage or databaseHelper are used, and
        // ButterKnife.bind must follow setContentView because the views it looks up exist only
        // after inflation.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        setContentView(2131492917);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backPressMessage = getResources().getString(2131886188);
        // Runs each time setupContent passes the task-root check.
        startService(new Intent(this, RockyVersionCheckService.class));
    }

    @Override
    public void showEmpty() {
        removeOptimizeFormDataDialog();
        runFormDataOptimization();
    }

    @Override
    public void showError() {
        scheduleFormDataMigration();
    }

    @Override
    public void showSelection() {
        rocky_bootloader_state.setText(getResources().getString(2131886391));
        scheduleFormDataMigration();
    }

    @Override
    protected DepartmentContract createPresenter(Bundle savedInstanceState, EventBus eventBus) {
        return new BootLoaderPresenter(this, eventBus);
    }

    /**
     * Looks the dialog up in the support manager, where getOptimizeFormDataDialog adds it.
     */
    protected void removeOptimizeFormDataDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("DIALOG_TAG_OPTIMIZE_FORM_DATA");
        if (fragment != null) {
            // A plain commit queues the removal; it does not run it at once.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public void openMainScreen() {
        startActivity(new Intent(this, MainFragmentActivity.class));
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    /**
     * Called from hideLoading and showEmpty to restart the presenter's department step.
     */
    public void runFormDataOptimization() {
        ((DepartmentContract) getPresenter()).showDepartments();
    }

    @Override
    public void finish2() {
        // Opens login with the DISABLE_DEVICE extra set to true.
        final Intent intent = LoginActivity.createIntent(this);
        intent.putExtra("DISABLE_DEVICE", true);
        startActivity(intent);
    }

    @Override
    public void hideSelection() {
        // Offline with stored credentials goes to the main screen, offline without them goes to
        // login through showRetry, and online defers the choice to the credentials callback.
        if (!isNetworkAvailable()) {
            if (componentHelper.hasStoredCredentials()) {
                AppLogger.info("Auth", "startAuth: offline -> job screen with stored session");
                openMainScreen();
            } else {
                AppLogger.info("Auth", "startAuth: offline, no stored credentials -> login");
                showRetry();
            }
        } else {
            componentHelper.requestCredentials(new Callback<Credentials, CredentialsManagerException>() {
                @Override
                public void onSuccess(Credentials obj) {
                    onAuthSuccess(obj);
                }

                @Override
                public void onFailure(CredentialsManagerException error) {
                    onAuthError(error);
                }

                public void onAuthError(CredentialsManagerException error) {
                    AppLogger.info("Auth", "startAuth: no valid credentials -> login (" + error.getMessage() + ")");
                    showRetry();
                }

                public void onAuthSuccess(Credentials credentials) {
                    AppLogger.info("Auth", "startAuth: credentials ok -> job screen");
                    // The new access token is saved before openMainScreen starts the next screen.
                    localStorage.updateSessionToken(credentials.getAccessToken());
                    openMainScreen();
                }
            });
        }
    }

    public UploadProgressDialog getOptimizeFormDataDialog() {
        // Looking the dialog up by tag lets repeated progress events update one dialog and keeps
        // them from stacking new ones.
        UploadProgressDialog optimizeFormDataDialog = (UploadProgressDialog) getSupportFragmentManager()
                .findFragmentByTag("DIALOG_TAG_OPTIMIZE_FORM_DATA");
        if (optimizeFormDataDialog == null) {
            optimizeFormDataDialog = new UploadProgressDialog();
            optimizeFormDataDialog.setTitle(getString(2131886654));
            optimizeFormDataDialog.show(getSupportFragmentManager(),
                    "DIALOG_TAG_OPTIMIZE_FORM_DATA");
        }
        return optimizeFormDataDialog;
    }

    @Override
    public void showCount(int count) {
        // The bar's maximum is 100, so count is read as a percent; for example 42 sets the bar to
        // 42 and shows "42%".
        bootloading_percentage_bar.setProgress(count);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        bootloading_percentage.setText(String.format(Locale.US, "%d%%", count));
    }

    @Override
    public void clearDepartments() {
        layout.setBackgroundResource(2131230887);
        rocky_bootloader_state.setText(getString(2131886392));
        // Waits 4000 ms, where showError and showSelection wait only 1000 ms.
        postFormDataMigration(4000);
    }

    @Override
    public void showMigrationProgress(OnFormDataMigratedProgressEvent event) {
        // An event with nothing to migrate returns here, so no dialog is created for it.
        if (event.nothingToMigrate()) {
            return;
        }
        getOptimizeFormDataDialog().updateProgress(event);
    }

    // Back press only shows a hint; the splash screen cannot be left this way
    @Override
    public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }
        // A duration of 0 equals Toast.LENGTH_SHORT.
        toast = Toast.makeText(getApplicationContext(), backPressMessage, 0);
        toast.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
        // Delayed migration tasks that fire from now on see false and drop their request.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void showRetry() {
        // Finishing after starting login keeps the splash screen out of the back stack.
        startActivity(LoginActivity.createIntent(this));
        finish();
    }
}
