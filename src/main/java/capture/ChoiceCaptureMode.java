package capture;

/**
 * A step with a given title that needs the laser's distance only when enabled; it takes the
 * readings of the shutter's moment either way. It serves the back-bearing requests of the form's
 * fields, so it hands on the back bearing.
 */
public class ChoiceCaptureMode extends CaptureMode {
    private final boolean enabled;

    public ChoiceCaptureMode(String title, boolean enabled) {
        super(title);
        this.enabled = enabled;
    }

    @Override
    public boolean requires(Kind kind) {
        // Ignores usesLaser. When disabled, only the laser need drops; bearing and location are
        // still demanded.
        return kind == Kind.Laser && enabled;
    }

    @Override
    public boolean hasBackBearing() {
        return true;
    }
}
