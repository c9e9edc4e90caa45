/*
 * Declares the camera screen operations on top of the shared lifecycle callbacks: showing and
 * hiding the camera, attaching a camera controller and brightness control, and formatting a
 * measurement with an attitude reading as text.
 */
package app.presenter;

import android.content.Context;

import app.measurement.MeasurementResult;
import com.norvatra.dragon.camera.CameraBrightnessControl;
import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.ikecamera.CameraController;

public interface CameraContract extends LifecycleCallbacks {
    void showCamera();

    void setCameraListener(CameraController controller);

    String formatValue(Context context, MeasurementResult result, AttitudeReading attitude);

    void setBrightnessControl(CameraBrightnessControl control);

    void hideCamera();
}
