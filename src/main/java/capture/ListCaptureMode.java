package capture;

/**
 * A labelled laser step.
 */
public class ListCaptureMode extends CaptureMode {
    /**
     * Keeps every CaptureMode default: the laser, bearing and target location are required.
     */
    public ListCaptureMode(String label) {
        super(label);
    }
}
