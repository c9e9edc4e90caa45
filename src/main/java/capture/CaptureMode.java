package capture;

import app.measurement.GeoLocation;
import app.measurement.MeasurementResult;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.events.filesystem.SaveCaptureSuccessResponse;
import com.norvatra.dragon.exceptions.MissingCompassDataException;
import com.norvatra.dragon.exceptions.MissingLaserDataException;
import com.norvatra.dragon.exceptions.MissingLocationDataException;
import com.norvatra.dragon.form.gson.data.GSONImageContainer;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.ui.CaptureView;
import com.norvatra.ikecamera.CameraController;

import java.io.Serializable;

/**
 * One step of a true-size capture: its label, what it needs from the sensors, and how its saved
 * picture is kept. The steps of a capture travel in the intent, so they are Serializable.
 */
public abstract class CaptureMode implements Serializable, TrueSizeFields {

    /**
     * Laser is the only kind a step can require.
     */
    public enum Kind {
        Laser
    }

    private final String label;

    /**
     * Transient, so a step that came through the intent has no targets until setTargets runs
     * again.
     */
    private transient MeasurementResult targetDistance;
    private transient AttitudeReading targetAttitude;
    private transient GeoLocation targetLocation;

    protected CaptureMode(String label) {
        this.label = label;
    }

    public boolean usesLaser() {
        return true;
    }

    public boolean requires(Kind kind) {
        // With the base usesLaser, every step that overrides neither method requires the laser.
        return kind == Kind.Laser && usesLaser();
    }

    public Capture.Type getCaptureType() {
        return Capture.Type.TRUESIZE;
    }

    /**
     * The step's label is the role the capture plays in its measurement.
     */
    public String getRole() {
        return label;
    }

    public boolean hasLaserOffset() {
        return false;
    }

    public boolean isFixedScale() {
        return false;
    }

    public GSONImageContainer toImageContainer(SaveCaptureSuccessResponse response) {
        // Only an IMAGE step is saved as a generic photo; every other type is saved as a true-size
        // capture.
        if (Capture.Type.IMAGE.equals(getCaptureType())) {
            return response.asGenericPhotoDto();
        }
        return response.asTrueSizeDto();
    }

    /**
     * The scale the thumbnail of the saved picture is made at.
     */
    public float thumbnailFor(SaveCaptureSuccessResponse response) {
        return toImageContainer(response).getZoom();
    }

    public TrueSizeFields getTrueSizeFields() {
        // Subclasses may return another object, and setTargets reads the bearing and location
        // needs from it.
        return this;
    }

    /**
     * By default a step hands on its bearing, distance and target location, but not a back
     * bearing.
     */
    @Override
    public boolean hasBearing() {
        return true;
    }

    @Override
    public boolean hasBackBearing() {
        return false;
    }

    @Override
    public boolean hasDistance() {
        return true;
    }

    @Override
    public boolean hasTargetLocation() {
        return true;
    }

    /**
     * Shows the step's instruction; the previous step's picture, if any, is loaded by the
     * presenter.
     */
    public void bindView(CaptureView view, GSONImageContainer previous) {
        // A null label shows as empty text.
        view.showStatus(label == null ? "" : label);
        view.setRecordingEnabled(true);
    }

    /**
     * Shows the latest readings while the step waits for its picture.
     */
    public void update(CaptureView view, CameraController camera, MeasurementResult distance, GeoLocation location,
                       AttitudeReading attitude) {
        // Distance and route are shown only for steps that require the laser; location and capture
        // result are always shown.
        if (requires(Kind.Laser)) {
            view.showDeviceInfo(distance);
            view.showRoute(distance, attitude);
        }
        view.showLocation(attitude);
        view.showCaptureResult(location);
    }

    /**
     * Keeps the readings taken when the shutter was pressed, or refuses the shot when a reading the
     * step needs is missing: a good laser measurement (not out of range, say) for a step that requires
     * the laser, the compass for one that hands on its bearing, the location for one that hands on
     * its target's location.
     */
    public void setTargets(MeasurementResult distance, AttitudeReading attitude, GeoLocation location) {
        // The laser need comes from this mode, the bearing and location needs from
        // getTrueSizeFields. The laser is checked first, so when several readings are missing its
        // exception is the one thrown.
        TrueSizeFields fields = getTrueSizeFields();
        if (requires(Kind.Laser) && (distance == null || !distance.isValid())) {
            throw new MissingLaserDataException();
        }
        if (fields.hasBearing() && attitude == null) {
            throw new MissingCompassDataException();
        }
        if (fields.hasTargetLocation() && location == null) {
            throw new MissingLocationDataException();
        }
        // Targets change only after every check passes, so a refused shot keeps the previous ones.
        this.targetDistance = distance;
        this.targetAttitude = attitude;
        this.targetLocation = location;
    }
}
