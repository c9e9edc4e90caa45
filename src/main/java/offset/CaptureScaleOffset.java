package offset;

/**
 * The offset of the true-size frame from the picture's centre, in capture pixels.
 */
public interface CaptureScaleOffset {
    /**
     * Values may be negative. Zero on both axes leaves the frame centred.
     */
    int getX();

    int getY();
}
