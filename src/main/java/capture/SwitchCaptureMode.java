package capture;

/**
 * A labelled laser step.
 */
public class SwitchCaptureMode extends CaptureMode {
    /**
     * The label goes to CaptureMode as given, with no null check.
     */
    public SwitchCaptureMode(String label) {
        super(label);
    }
}
