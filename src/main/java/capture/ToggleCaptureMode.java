package capture;

/**
 * A laser step that can measure in wire mode: the presenter switches the laser to wire mode for
 * it, and the saved distance gets the wire-mode offset.
 */
public class ToggleCaptureMode extends CaptureMode {
    public final boolean wire;

    public ToggleCaptureMode(String label, boolean wire) {
        super(label);
        this.wire = wire;
    }

    /**
     * The wire-mode offset applies only to steps built with wire set to true.
     */
    @Override
    public boolean hasLaserOffset() {
        return wire;
    }
}
