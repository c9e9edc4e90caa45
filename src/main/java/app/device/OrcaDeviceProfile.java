/*
 * Supplies the orca model's hardware and update behaviour: orca-typed serial ports, GPS location,
 * a 90-degree default photo rotation and its own exposure offsets, while the job schedule and
 * cancel methods do nothing and report success. Plus-model detection reads a unit version record
 * from non-volatile storage and keeps it in a static cache shared by all instances. Updates go to
 * an external updater through intents, either as an activity for a given package or as a
 * foreground service for this app. Camera parameter changes are cached on the controller and
 * applied later on its exposure handler.
 */
package app.device;

import app.dragon.helpers.NvManager2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import com.norvatra.dragon.R;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.CameraParametersCallback;

import org.greenrobot.eventbus.EventBus;

import app.location.GpsLocationProvider;
import app.location.LocationSource;

import app.feature.FeatureHelper;
import app.feature.FeatureHelperOrca;

import prefs.AppInfo;
import prefs.SharedPreferenceStore;

import sensors.BootloaderPort;
import sensors.DefaultGpioLines;
import sensors.GpioLines;
import sensors.SerialPortType;

/**
 * Represents the "orca" model
 */
public final class OrcaDeviceProfile implements DeviceProfile {

    /**
     * Static, so one successful read serves every instance; it stays null until a record with data
     * is read, because each failed read returns "N/A" without storing it and the next call tries
     * the record again.
     */
    private static String cachedVersion;

    /**
     * Created once per profile, so getPreferences hands out this same store on every call.
     */
    private final SharedPreferenceStore preferences = new SharedPreferenceStore();

    /**
     * Holds only what setFeatureEnabled last set; starts as false.
     */
    private boolean featureEnabled;

    /**
     * Builds the task that applies the parameters cached on the controller. It does nothing when
     * the camera is closed or nothing is cached, and it clears the cache after applying, so
     * running it a second time is a no-op. Here the preview is stopped before setParameters and
     * restarted after.
     */
    private Runnable restoreCachedParameters(CameraController cameraController) {
        return () -> {
            if (cameraController.isCameraOpened() && cameraController.getCachedParameters() != null) {
                cameraController.getCamera().stopPreview();
                cameraController.getCamera().setParameters(cameraController.getCachedParameters());
                cameraController.getCamera().startPreview();
                cameraController.setCachedParameters(null);
            }
        };
    }

    /**
     * Reads the "UNIT_VERSION" record through the NvManager2 singleton and decodes all of its
     * bytes with the platform default charset. A missing manager, record or data yields "N/A".
     */
    public static String getUnitVersion() {
        if (cachedVersion == null || cachedVersion == "N/A") {
            NvManager2 manager = NvManager2.getInstance();
            NvManager2.NvRecord record;
            byte[] bytes;
            if (manager == null) {
                return "N/A";
            }
            record = manager.readRecord("UNIT_VERSION");
            if (record == null) {
                return "N/A";
            }
            bytes = record.getData();
            if (bytes == null) {
                return "N/A";
            }
            final String fileVersion = new String(bytes);
            cachedVersion = fileVersion;
        }
        return cachedVersion;
    }

    @Override
    public BootloaderPort createBootloaderPort(EventBus eventBus) {
        return new BootloaderPort(eventBus, SerialPortType.ROCKYBOOTLOADER_ORCA);
    }

    @Override
    public String getSerialNumber() {
        return AppInfo.readSerialNumber();
    }

    /**
     * Orca has no field or GCA update jobs, so this and the other schedule and cancel methods
     * report success so that callers proceed as if the job were handled.
     */
    @Override
    public boolean scheduleFieldUpdateJob(Context context) {
        //no such thing. Do nothing
        return true;
    }

    @Override
    public void startUpdateService(Context context, Intent intent) {
        // Orca starts the service as a foreground service, where tiger uses a plain startService;
        // the started service must then promote itself to the foreground.
        context.startForegroundService(intent);
    }

    @Override
    public boolean isFeatureEnabled() {
        return this.featureEnabled;
    }

    @Override
    public TigerSerialPort createLaserPort(EventBus eventBus) {
        return new TigerSerialPort(eventBus, SerialPortType.LASER_ORCA);
    }

    @Override
    public String getDeviceName() {
        return "ike+ v2";
    }

    @Override
    public boolean isPlusModel() {
        boolean result;
        // Exact, case-sensitive match against the unit version, so "N/A" or any other text gives
        // false.
        result = getUnitVersion().equals("IKE+");
        return result;
    }

    @Override
    public CameraParametersCallback getDelayedParameterSetter() {
        // Each call stores the new parameters on the controller, replacing any earlier ones, and
        // posts an apply 200 ms later on the exposure handler. When several tasks are pending, the
        // first to run applies the latest parameters and clears the cache, and the rest find
        // nothing cached.
        return (controller, parameters) -> {
            final Runnable restoreRunnable = restoreCachedParameters(controller);

            controller.setCachedParameters(parameters);

            // remove the previous callback.
            controller.getExposureHandler().removeCallbacks(restoreRunnable);
            // post a delayed task to apply the cached parameters.
            controller.getExposureHandler().postDelayed(restoreRunnable, 200L);
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_orca;
    }

    @Override
    public boolean cancelGcaUpdateJob(Context context) {
        //no such thing. Do nothing
        return true;
    }

    @Override
    public void setPictureSize(CameraController cameraController) {
        // don't do anything for orca
    }

    @Override
    public boolean cancelFieldUpdateJob(Context context) {
        //no such thing. Do nothing
        return true;
    }

    @Override
    public int getDefaultRotation() {
        // Orca rotates photos by 90 degrees by default; tiger uses 0.
        return 90;
    }

    @Override
    public void applyExposureCompensation(CameraController cameraController) {
        // Orca passes (2, -7) where tiger passes (2, 2).
        cameraController.setOffsetMagicNumbers(2, -7);
    }

    @Override
    public LocationSource createLocationProvider(LocationManager locationManager) {
        // GPS-based provider; tiger uses a network-based one.
        return new GpsLocationProvider(locationManager);
    }

    @Override
    public TigerSerialPort createImuPort(EventBus eventBus) {
        return new TigerSerialPort(eventBus, SerialPortType.IMU_ORCA);
    }

    @Override
    public DeviceModel getModel() {
        return DeviceModel.ORCA;
    }

    @Override
    public FeatureHelper createFeatureHelper() {
        return new FeatureHelperOrca();
    }

    @Override
    public GpioLines createGpioLines() {
        return new DefaultGpioLines();
    }

    @Override
    public void applyCameraRotation(CameraController cameraController) {
    }

    @Override
    public boolean runGcaUpdate(Context context) {
        // The GCA update asks the updater to check a separate tester package rather than this app.
        return startUpdateCheck(context, "com.norvatra.ntriptester");
    }

    @Override
    public boolean runFieldUpdate(Context context) {
        // The field update asks the updater to check this app's own package.
        return startUpdateCheck(context, context.getPackageName());
    }

    // Opens the update activity for the given package, if one can handle the intent.
    private static boolean startUpdateCheck(Context context, String targetPackageName) {
        // The activity intent carries the check-update action and the target package as an extra;
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
        Intent updateIntent = new Intent("com.norvatra.ikeupdate.service.UpdateService.action.CHECK_UPDATE");
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("com.norvatra.ikeupdate.service.UpdateService.extra" +
                ".PACKAGE_NAME", targetPackageName);
        updateIntent.putExtras(bundle);
        // When no activity resolves for the intent, nothing is started and false is returned, so
        // callers can tell the update could not begin.
        boolean canStart = context.getPackageManager().queryIntentActivities(updateIntent, PackageManager
                .MATCH_DEFAULT_ONLY).size() > 0;
        if (canStart) {
            context.startActivity(updateIntent);
        }
        return canStart;
    }

    @Override
    public AppInfo getPreferences() {
        return this.preferences;
    }

    @Override
    public void checkForUpdates(Context context) {
        // Names the updater's checker service explicitly, so the intent goes to that one
        // component.
        ComponentName orcaUpdate = new ComponentName("com.norvatra.ikeupdate", "com.norvatra.ikeupdate.service" +
                ".UpdateCheckerService");

        Intent updateServiceIntent = new Intent("com.norvatra.ikeupdate.service.UpdateService.action.CHECK_UPDATE");
        updateServiceIntent.setComponent(orcaUpdate);
        Bundle bundle = new Bundle();
        bundle.putString("com.norvatra.ikeupdate.service.UpdateService.extra" +
                ".PACKAGE_NAME", context.getPackageName());
        updateServiceIntent.putExtras(bundle);

        // With nothing resolved the method returns quietly; otherwise the service is started in
        // the foreground, like startUpdateService.
        boolean resolved = context.getPackageManager().queryIntentServices(updateServiceIntent, 0).size() > 0;
        if (resolved) {
            context.startForegroundService(updateServiceIntent);
        }
    }

    @Override
    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    @Override
    public boolean scheduleGcaUpdateJob(Context context) {
        //no such thing. Do nothing
        return true;
    }
}
