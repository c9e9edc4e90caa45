/*
 * Screen that lets the user update now or postpone. createPresenter reads the Version from the
 * launching intent before setupContent uses its type to fill the title. update shows a progress
 * dialog and asks the presenter to download into the updates folder, and the presenter calls back
 * onUpdateReady or onUpdateCancelled. Each of these outcomes ends in dismissAndFinish, which
 * closes the dialog, posts CheckMoreUpdates and removes the task.
 */
package com.norvatra.dragon.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import app.capture.intent.UpdateAvailableIntent;
import app.dragon.helpers.ApkVerifier;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.FileUtils;
import app.presenter.UpdateDownloadPresenter;
import app.presenter.UpdaterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatra.dragon.R;
import com.norvatra.dragon.events.storage.CheckMoreUpdates;
import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.network.Version;

import java.io.File;
import java.util.Locale;

/**
 * Offers an available app update, downloads it and starts its installation.
 */
public class UpdateAvailableActivity extends BaseActivity implements UpdaterView.Listener {

    private final String TAG = UpdateAvailableActivity.class.getSimpleName();
    /**
     * Set in createPresenter, which BaseActivity.onCreate calls before setupContent reads it; null
     * when the intent carries no version.
     */
    private Version version;

    /**
     * Created only in update, so it is null if the user never tapped update.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.update_title)
    TextView title;

    private void dismissAndFinish(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // CheckMoreUpdates is posted on the user-session bus before the task is removed.
        getUserSession().post(new CheckMoreUpdates());
        finishAndRemoveTask();
    }

    private void showErrorAndFinish(){
        showToast(this, R.string.something_went_wrong);
        dismissAndFinish();
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(R.layout.activity_update_available);
        ButterKnife.bind(this);
        AppLogger.info(TAG, "Creating Activity");
        if (version != null && version.getType() != null) {
            // A type of "gps" selects the gps label; any other type selects the ipa label.
            String updateType = version.getType() != null && version.getType().compareTo("gps") == 0
                    ? getResources().getString(R.string.app_type_gps)
                    : getResources().getString(R.string.app_type_ipa);
            // The label resource takes the update type as its argument, formatted with
            // Locale.ENGLISH.
            title.setText(String.format(Locale.ENGLISH, getString(R.string.label_update_available), updateType));
        } else {
            AppLogger.info(TAG, "No version information");
        }
    }

    @Override
    protected UpdaterView createPresenter(Bundle savedInstanceState, org.greenrobot.eventbus.EventBus eventBus) {
        version = UpdateAvailableIntent.getVersion(getIntent().getExtras());
        return new UpdateDownloadPresenter(this, eventBus, version);
    }

    @Override
    public void onUpdateReady(File file, Version version) {
        // The file is verified against the version first, and an unverified file ends the screen
        // without any install attempt.
        if (!ApkVerifier.verifyApk(file, version, this)) {
            showErrorAndFinish();
            return;
        }

        ((UpdaterView)getPresenter()).onUpdateState(UpdaterAnalyticEvent.State.OTHER_LAUNCHED);
        // Install is attempted only after the launch state is reported; a false return ends with
        // the error toast.
        if (!ApkVerifier.installApk(this, file)){
            showErrorAndFinish();
            return;
        }

        // Success also closes the dialog and finishes.
        dismissAndFinish();
    }

    @Override
    public void onUpdateCancelled() {
        showErrorAndFinish();
    }

    /**
     * Wired in UpdateAvailableActivity_ViewBinding to remind_me_later_button through a debounced
     * listener.
     */
    @OnClick
    public void remindMeLater() {
        ((UpdaterView)getPresenter()).onUpdateState(UpdaterAnalyticEvent.State.OTHER_DISMISSED);
        dismissAndFinish();
    }

    @OnClick
    public void update() {
        // A new dialog replaces any earlier reference; touching outside does not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_downloading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The presenter receives the updates folder from FileUtils as the download target.
        File outputFile = FileUtils.getUpdatesFolder(this);
        ((UpdaterView)getPresenter()).onUpdateFile(outputFile);
    }

}
