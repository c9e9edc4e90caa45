package capture;

/**
 * A single laser step with no label of its own.
 */
public class StandardCaptureMode extends CaptureMode {
    /**
     * Passes a null label, so this step shows no label.
     */
    public StandardCaptureMode() {
        super(null);
    }
}
