package capture;

import com.norvatra.dragon.network.Capture;

/**
 * A photo step without the laser, at a fixed scale. A plain photo is saved as an image; a photo
 * that keeps its attitude (a sighting whose bearing and pitch a measurement reads) takes the
 * readings of the shutter's moment and is saved as a true-size capture without a distance.
 */
public class PhotoCaptureMode extends CaptureMode {
    private final boolean keepsAttitude;

    public PhotoCaptureMode(String label) {
        this(label, false);
    }

    public PhotoCaptureMode(String label, boolean keepsAttitude) {
        super(label);
        this.keepsAttitude = keepsAttitude;
    }

    /**
     * Only a photo that keeps its attitude takes the step's readings.
     */
    @Override
    public boolean usesLaser() {
        return keepsAttitude;
    }

    @Override
    public boolean requires(Kind kind) {
        return false;
    }

    @Override
    public boolean hasDistance() {
        return false;
    }

    @Override
    public Capture.Type getCaptureType() {
        return keepsAttitude ? Capture.Type.TRUESIZE : Capture.Type.IMAGE;
    }

    @Override
    public boolean isFixedScale() {
        return true;
    }
}
