package capture;

/**
 * A labelled laser step.
 */
public class TextCaptureMode extends CaptureMode {
    /**
     * The label goes to CaptureMode as given, with no null check.
     */
    public TextCaptureMode(String label) {
        super(label);
    }
}
