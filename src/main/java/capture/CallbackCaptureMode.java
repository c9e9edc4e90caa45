package capture;

/**
 * A laser step run for a caller: the caller's listener says which true-size values it wants, and
 * the key is the role of the capture.
 */
public class CallbackCaptureMode extends CaptureMode {
    private final CaptureModeListener listener;

    public CallbackCaptureMode(CaptureModeListener listener, String key) {
        super(key);
        this.listener = listener;
    }

    @Override
    public TrueSizeFields getTrueSizeFields() {
        // The caller's listener, not this step, decides which bearing and location readings
        // setTargets demands.
        return listener;
    }
}
