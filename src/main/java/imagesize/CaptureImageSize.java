package imagesize;

/**
 * A picture size in pixels.
 */
public interface CaptureImageSize {
    /**
     * Used as the upper bound in selectSize, where each edge is a separate limit.
     */
    int getWidth();

    int getHeight();
}
