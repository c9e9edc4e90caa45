/*
 * A picture size whose width and height, in pixels, are fixed when it is built.
 */
package imagesize;

public class SimpleImageSize implements CaptureImageSize {
    private final int width;
    private final int height;

    public SimpleImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
