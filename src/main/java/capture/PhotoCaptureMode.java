package capture;

import com.norvatra.dragon.network.Capture;

/**
 * A plain photo step: no laser, saved as an image at a fixed scale.
 */
public class PhotoCaptureMode extends CaptureMode {
    public PhotoCaptureMode(String label) {
        super(label);
    }

    @Override
    public boolean usesLaser() {
        return false;
    }

    @Override
    public Capture.Type getCaptureType() {
        return Capture.Type.IMAGE;
    }

    @Override
    public boolean isFixedScale() {
        return true;
    }
}
