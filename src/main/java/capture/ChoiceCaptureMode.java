package capture;

/**
 * A step with a given title that uses the laser only when enabled.
 */
public class ChoiceCaptureMode extends CaptureMode {
    private final boolean enabled;

    public ChoiceCaptureMode(String title, boolean enabled) {
        super(title);
        this.enabled = enabled;
    }

    @Override
    public boolean usesLaser() {
        return enabled;
    }
}
