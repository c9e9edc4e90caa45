package capture;

/**
 * A labelled laser step.
 */
public class ActionCaptureMode extends CaptureMode {
    /**
     * Keeps every CaptureMode default: the laser, bearing and target location are required.
     */
    public ActionCaptureMode(String label) {
        super(label);
    }
}
