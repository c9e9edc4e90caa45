/*
 * Supplies the tiger (IKE_4) model's behaviour: its own serial port types, network-based location,
 * a fixed 4160x3120 picture size and a 90-degree camera rotation. Field and GCA updates run both
 * as periodic JobScheduler jobs and on demand through intent services while a non-cancelable
 * progress dialog is shown. Each job has a fixed id that its schedule and cancel methods must
 * share. Plus-model status comes from DragonApplication, the feature flag lives on the instance,
 * and a fresh preference store is made on each request.
 */
package app.device;

import app.dragon.helpers.AppLogger;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.services.AsyncFieldUpdateService;
import com.norvatra.dragon.services.AsyncGCAUpdateService;
import com.norvatra.dragon.services.UpdateFieldIntentService;
import com.norvatra.dragon.services.UpdateGCAIntentService;
import com.norvatra.dragon.uart.TigerGPIOLines;
import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.CameraParametersCallback;

import org.greenrobot.eventbus.EventBus;

import app.location.LocationSource;
import app.location.NetworkLocationProvider;

import app.feature.FeatureHelper;
import app.feature.FeatureHelperTiger;

import prefs.AppInfo;
import prefs.TigerPreferenceStore;

import sensors.BootloaderPort;
import sensors.GpioLines;
import sensors.SerialPortType;

import updater.UpdateFieldNotifier;
import updater.UpdateGcaNotifier;

/**
 * Represents the "tiger" model
 */
public class TigerDeviceProfile implements DeviceProfile {

    /**
     * Tag passed to every AppLogger.error call in this class.
     */
    private static final String logTag = "i";

    private boolean featureEnabled;

    /**
     * Builds a periodic job for the given service class in this app's package that needs any
     * network connection; both the field and the GCA job take their period from
     * AsyncFieldUpdateService.fieldUpdateInterval. Scheduling again with an id already in use
     * replaces the pending job. Any result other than RESULT_SUCCESS is logged with its code and
     * gives false.
     */
    private static boolean scheduleJob(Context context, JobScheduler js, String className, int jobId) {
        int jobResultCode;
        JobInfo.Builder b = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), className));
        b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        b.setPeriodic(AsyncFieldUpdateService.fieldUpdateInterval);

        jobResultCode = js.schedule(b.build());

        if (jobResultCode != JobScheduler.RESULT_SUCCESS) {
            AppLogger.error(logTag, "Error starting job!", "responseCode", jobResultCode);
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever the scheduler is available, even if no job had this id, since
     * cancelling an unknown id does nothing; false only when the system service is missing.
     */
    private static boolean cancelJob(Context context, int jobId) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            js.cancel(jobId);
            return true;
        }
        AppLogger.error(logTag, "Cannot get JobScheduler");
        return false;
    }

    /**
     * Same cached-parameter task as orca, except that setParameters runs before the preview is
     * stopped and restarted; it likewise does nothing when the camera is closed or nothing is
     * cached, and it clears the cache afterwards.
     */
    private Runnable restoreCachedParameters(CameraController cameraController) {
        return () -> {
            if (cameraController.isCameraOpened() && cameraController.getCachedParameters() != null) {
                cameraController.getCamera().setParameters(cameraController.getCachedParameters());
                cameraController.getCamera().stopPreview();
                cameraController.getCamera().startPreview();
                cameraController.setCachedParameters(null);
            }
        };
    }

    @Override
    public BootloaderPort createBootloaderPort(EventBus eventBus) {
        return new BootloaderPort(eventBus, SerialPortType.ROCKYBOOTLOADER);
    }

    @Override
    public String getSerialNumber() {
        // Tiger reads the platform's Build.SERIAL, where orca reads it through AppInfo.
        return Build.SERIAL;
    }

    @Override
    public boolean scheduleFieldUpdateJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            // 873283 is the field job id; cancelFieldUpdateJob cancels the same id, so the two
            // must stay equal.
            return scheduleJob(context, js, AsyncFieldUpdateService.class.getName(), 873283);
        }
        AppLogger.error(logTag, "Cannot get JobScheduler");
        return false;
    }

    @Override
    public void startUpdateService(Context context, Intent intent) {
        // A plain started service here, where orca starts a foreground service.
        context.startService(intent);
    }

    @Override
    public boolean isFeatureEnabled() {
        return this.featureEnabled;
    }

    @Override
    public TigerSerialPort createLaserPort(EventBus eventBus) {
        return new TigerSerialPort(eventBus, SerialPortType.LASER);
    }

    @Override
    public String getDeviceName() {
        // The name follows the app-wide plus-model flag: "ike+" when it is set, "ike4" otherwise.
        if (DragonApplication.isPlusModel()) {
            return "ike+";
        } else {
            return "ike4";
        }
    }

    @Override
    public boolean isPlusModel() {
        return DragonApplication.isPlusModel();
    }

    @Override
    public CameraParametersCallback getDelayedParameterSetter() {
        // Same flow as orca: the newest parameters replace any cached ones, and an apply is posted
        // 200 ms later; whichever pending task runs first applies them and clears the cache.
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
        return R.layout.activity_main_ike4;
    }

    @Override
    public boolean cancelGcaUpdateJob(Context context) {
        // 873284 is the GCA job id and must match the one used in scheduleGcaUpdateJob.
        return cancelJob(context, 873284);
    }

    @Override
    public void setPictureSize(CameraController cameraController) {
        // Fixed 4160x3120 size, a 4:3 ratio; orca leaves the picture size unchanged.
        cameraController.setPictureSize(4160, 3120);
    }

    @Override
    public boolean cancelFieldUpdateJob(Context context) {
        return cancelJob(context, 873283);
    }

    @Override
    public int getDefaultRotation() {
        // Photos keep 0 degrees here, since the camera itself is turned by 90 in
        // applyCameraRotation.
        return 0;
    }

    @Override
    public void applyExposureCompensation(CameraController cameraController) {
        cameraController.setOffsetMagicNumbers(2, 2);
    }

    @Override
    public LocationSource createLocationProvider(LocationManager locationManager) {
        // Network-based provider; orca uses GPS.
        return new NetworkLocationProvider(locationManager);
    }

    @Override
    public TigerSerialPort createImuPort(EventBus eventBus) {
        return new TigerSerialPort(eventBus, SerialPortType.IMU);
    }

    @Override
    public DeviceModel getModel() {
        return DeviceModel.IKE_4;
    }

    @Override
    public FeatureHelper createFeatureHelper() {
        return new FeatureHelperTiger();
    }

    @Override
    public GpioLines createGpioLines() {
        // Tiger-specific GPIO lines; orca uses DefaultGpioLines.
        return new TigerGPIOLines();
    }

    @Override
    public void applyCameraRotation(CameraController cameraController) {
        cameraController.setCameraRotation(90);
    }

    /**
     * Shows a non-cancelable progress dialog above other windows, starts the GCA intent service
     * and dismisses the dialog from whichever callback arrives; an error also shows a short toast.
     * The window type must be set before show(), and it needs the overlay permission. Returns true
     * at once without waiting for the service.
     */
    @Override
    public boolean runGcaUpdate(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.setMessage(context.getString(R.string.update_gca_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        UpdateGCAIntentService.start(context, new UpdateGcaNotifier.UpdateGcaCallback() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.update_internal_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled() {
                progressDialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public boolean runFieldUpdate(Context context) {
        // Same dialog-and-callback flow as runGcaUpdate, but driving the field update service; it
        // also returns true before the update finishes.
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.setMessage(context.getString(R.string.update_gca_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        UpdateFieldIntentService.start(context, new UpdateFieldNotifier.UpdateFieldCallback() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.update_internal_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled() {
                progressDialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public AppInfo getPreferences() {
        // Builds a new TigerPreferenceStore on each call, unlike orca, which keeps one instance.
        return new TigerPreferenceStore();
    }

    /**
     * Tiger has no external update check, so this does nothing.
     */
    @Override
    public void checkForUpdates(Context context) {
    }

    @Override
    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    @Override
    public boolean scheduleGcaUpdateJob(Context context) {
        // Mirrors scheduleFieldUpdateJob with the GCA service and job id 873284; false when the
        // scheduler is unavailable or refuses the job.
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js != null) {
            return scheduleJob(context, js, AsyncGCAUpdateService.class.getName(), 873284);
        }
        AppLogger.error(logTag, "Cannot get JobScheduler");
        return false;
    }

}
