/*
 * An immutable x and y offset in capture pixels, Serializable so it can be written with Java
 * object serialization.
 */
package offset;

import java.io.Serializable;

public class CaptureScaleOffsetImpl implements CaptureScaleOffset, Serializable {
    private final int x;
    private final int y;

    public CaptureScaleOffsetImpl(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }
}
