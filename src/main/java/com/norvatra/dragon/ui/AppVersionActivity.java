/*
 * Builds an about screen: app name and version label, laser serial number and firmware version
 * from shared preferences, whether storage is on the primary volume or an SD card, a camera serial
 * number from an NvManager2 record, and, for ORCA models only, free and total storage with a
 * percent-used bar. setupContent inflates the layout, binds the views, injects preferences and
 * productInfo, and only then runs the show methods, because they read both the bound views and the
 * injected fields.
 */
package com.norvatra.dragon.ui;

import app.dragon.helpers.AppVersion;
import app.dragon.helpers.FileUtils;
import app.dragon.helpers.NvManager2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;

import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.presenter.AppVersionPresenter;
import app.presenter.LifecycleCallbacks;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class AppVersionActivity extends BaseActivity {

    @BindView(R.id.app_name)
    TextView appName;

    @BindView(R.id.app_version)
    TextView appVersion;

    @BindView(R.id.laser_serial_number)
    TextView laserSerialNumber;

    @BindView(R.id.laser_version)
    TextView laserVersion;

    @BindView(R.id.storage)
    TextView storage;

    @BindView(R.id.storage_status_section)
    View storageStatusSection;

    @BindView(R.id.storage_status)
    TextView storageStatus;

    @BindView(R.id.storage_status_progress)
    ProgressBar storageStatusProgress;

    @BindView(R.id.camera_serial_number_section)
    View cameraSerialSection;

    @BindView(R.id.camera_serial_number)
    TextView cameraSerialNumber;

    @BindView(R.id.link)
    TextView link;

    /**
     * Injected in setupContent; until then it is null, so nothing may read it before injection.
     */
    @Inject
    SharedPreferences preferences;

    @Inject
    DeviceProfile productInfo;

    @Override
    protected LifecycleCallbacks createPresenter(Bundle saveState, EventBus bus) {
        // The presenter takes no arguments; the screen's data comes from the activity itself.
        return new AppVersionPresenter();
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        setContentView(R.layout.activity_app_version);

        // Views must be bound before any show method touches them, or their fields are still null.
        ButterKnife.bind(this);

        // Injection comes after binding but before the show calls, since showAppInfo reads
        // preferences and showStorageStatus reads productInfo.
        DragonApplication.getComponent(getApplicationContext()).inject(this);

        setHomeButtonEnabled(true);

        showAppInfo();
        showStorageLocation();
        showStorageStatus();
        showCameraSerialNumber();
    }

    private void hideCameraSerialSection() {
        cameraSerialSection.setVisibility(View.GONE);
    }

    /**
     * The section is hidden in two cases: no NvManager2 instance, or no record under the key
     * "CAMERA_SERIAL". Otherwise the record's bytes are turned into text with the platform default
     * charset.
     */
    private void showCameraSerialNumber() {
        NvManager2 manager = NvManager2.getInstance();
        if (manager == null) {
            hideCameraSerialSection();
            return;
        }
        NvManager2.NvRecord record = manager.readRecord("CAMERA_SERIAL");
        if (record == null) {
            hideCameraSerialSection();
            return;
        }
        byte[] data = record.getData();
        cameraSerialNumber.setText(new String(data));
    }

    private void showStorageLocation() {
        // The label depends only on whether FileUtils reports the app's storage on the primary
        // volume.
        String location = FileUtils.isOnPrimaryVolume(this) ? getString(R.string.internal_storage) : getString(R.string.sdcard_storage);
        storage.setText(location);
    }

    private void showStorageStatus() {
        // Every model other than ORCA hides the whole status section and skips the disk query.
        if (productInfo.getModel() != DeviceModel.ORCA) {
            storageStatusSection.setVisibility(View.GONE);
            return;
        }
        int progress = 0;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, which the catch
            // below handles.
            StatFs stat = new StatFs(FileUtils.getStorageFolder(this, null).getAbsolutePath());
            long totalBytes = stat.getTotalBytes();
            long availableBytes = stat.getAvailableBytes();
            String available = Formatter.formatFileSize(this, availableBytes);
            String total = Formatter.formatFileSize(this, totalBytes);
            storageStatus.setText(getString(R.string.storage_status, available, total));

            // A zero total would divide by zero, so the bar then stays at 0.
            if (totalBytes > 0) {
                // Percent used, multiplied before dividing to keep integer precision: total 64 GB
                // and available 16 GB gives 100 * 48 / 64 = 75.
                progress = (int) ((100 * (totalBytes - availableBytes)) / totalBytes);
            }

        } catch (IllegalArgumentException e) {
            // The storage path could not be read; hide the status section.
            storageStatusSection.setVisibility(View.GONE);
            return;
        }
        storageStatusProgress.setProgress(progress);
    }

    private void showAppInfo() {
        appName.setText(getString(R.string.app_name));
        String version = AppVersion.getVersionLabel(this);
        appVersion.setText(version);

        // LinkMovementMethod makes the links in this text respond to taps.
        link.setMovementMethod(LinkMovementMethod.getInstance());

        // Missing preference keys show the literal "unknown".
        laserSerialNumber.setText(preferences.getString("pref_laser_serial_number", "unknown"));
        laserVersion.setText(preferences.getString("pref_laser_firmware_version", "unknown"));
    }

}
