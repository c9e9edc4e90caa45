package capture;

/**
 * A capture whose caller lets the user retake the photo: the capture screen shows its retry
 * instruction.
 */
public interface RetryCaptureModeListener extends CaptureModeListener {
}
