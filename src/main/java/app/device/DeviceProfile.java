package app.device;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.norvatra.dragon.uart.TigerSerialPort;
import com.norvatra.ikecamera.CameraController;
import com.norvatra.ikecamera.CameraParametersCallback;

import org.greenrobot.eventbus.EventBus;

import app.location.LocationSource;

import app.feature.FeatureHelper;

import prefs.AppInfo;

import sensors.BootloaderPort;
import sensors.GpioLines;

/**
 * The interface that defines the case-by-case differences between the device models ("orca" and "tiger")
 */
public interface DeviceProfile {

    /**
     * Creates and returns the {@link BootloaderPort} for this model
     *
     * @param eventBus The event bus that will be used to send events to
     */
    BootloaderPort createBootloaderPort(EventBus eventBus);

    /**
     * Get the serial number of this device
     *
     * @return The serial number of this device as a String
     */
    String getSerialNumber();

    /**
     * Schedules the field update job
     *
     * @param context The context in which to schedule the job
     * @return True if the job was scheduled successfully, false otherwise
     */
    boolean scheduleFieldUpdateJob(Context context);

    /**
     * Starts the update service
     *
     * @param context The context in which to start the service
     * @param intent  The intent to use for the service
     */
    void startUpdateService(Context context, Intent intent);

    /**
     * @return The value last set through {@link #setFeatureEnabled(boolean)}
     */
    boolean isFeatureEnabled();

    /**
     * Creates the serial port for the laser
     *
     * @param eventBus <code>EventBus</code> to publish events to.
     * @return The <code>TigerSerialPort</code> implementation for this model
     */
    TigerSerialPort createLaserPort(EventBus eventBus);

    /**
     * @return The name of this device for display
     */
    String getDeviceName();

    /**
     * @return True if this device is a "plus" model. False otherwise.
     */
    boolean isPlusModel();

    /**
     * Creates a CameraParametersCallback that handles parameter setting for the given device model
     */
    CameraParametersCallback getDelayedParameterSetter();

    /**
     * @return The id of the layout to use for this device model
     */
    int getLayoutResId();

    /**
     * Cancels any pending GCA update jobs
     *
     * @param context The context in which to cancel the job
     * @return True if the job was canceled successfully, false otherwise
     */
    boolean cancelGcaUpdateJob(Context context);

    /**
     * Sets the picture size for the CameraController
     *
     * @param controller The CameraController to adjust the picture size on
     */
    void setPictureSize(CameraController controller);

    /**
     * Cancels any pending Field update jobs
     *
     * @param context The context in which to cancel the job
     * @return True if the job was canceled successfully, false otherwise
     */
    boolean cancelFieldUpdateJob(Context context);

    /**
     * @return The default rotation of photos for this device model
     */
    int getDefaultRotation();

    /**
     * Adjusts the exposure compensation of the CameraController for this device model
     *
     * @param controller The CameraController to adjust exposure compensation on
     */
    void applyExposureCompensation(CameraController controller);

    /**
     * Creates and returns a location service that is best-suited for the given device model
     *
     * @param locationManager The LocationManager to use
     */
    LocationSource createLocationProvider(LocationManager locationManager);

    /**
     * Creates the serial port for the IMU
     *
     * @param eventBus <code>EventBus</code> to publish events to.
     * @return The <code>TigerSerialPort</code> implementation for this model
     */
    TigerSerialPort createImuPort(EventBus eventBus);

    /**
     * @return The model of this DeviceProfile
     */
    DeviceModel getModel();

    /**
     * Creates a FeatureHelper that can be used to query the device's feature settings for the given model
     */
    FeatureHelper createFeatureHelper();

    /**
     * Creates GPIO lines for the given profile.
     *
     * @return An instance of {@link GpioLines} for this build.
     */
    GpioLines createGpioLines();

    /**
     * Applies camera rotation for the given profile
     *
     * @param cameraController The controller to apply camera rotation to
     */
    void applyCameraRotation(CameraController cameraController);

    /**
     * Starts the GCA update procedure
     *
     * @param context The context in which to start the procedure
     * @return True if the procedure was started successfully, false otherwise
     */
    boolean runGcaUpdate(Context context);

    /**
     * Starts the field update procedure
     *
     * @param context The context in which to start the procedure
     * @return True if the procedure was started successfully, false otherwise
     */
    boolean runFieldUpdate(Context context);

    /**
     * @return The preferences of this DeviceProfile
     */
    AppInfo getPreferences();

    /**
     * Asks the update checker to check for updates of this app, where the model has one
     */
    void checkForUpdates(Context context);

    /**
     * Stores a flag that isFeatureEnabled returns; it is held per profile instance, not persisted.
     */
    void setFeatureEnabled(boolean enabled);

    /**
     * Schedules the GCA update job
     *
     * @param context The context in which to schedule the job
     * @return True if the job was scheduled successfully, false otherwise
     */
    boolean scheduleGcaUpdateJob(Context context);

}
