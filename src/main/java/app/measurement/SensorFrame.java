/*
 * Immutable bundle of a raw byte payload with X, Y and Z offsets, a heading and an int format
 * code, all fixed at construction.
 */
package app.measurement;

public final class SensorFrame {

    private final float heading;
    private final byte[] payload;
    private final float offsetX;
    private final float offsetZ;
    private final int format;
    private final float offsetY;

    /**
     * The constructor takes offsetX, offsetY, offsetZ and then heading; the payload array is kept
     * by reference, and getPayload returns that same array.
     */
    public SensorFrame(byte[] payload, float offsetX, float offsetY, float offsetZ, float heading, int format) {
        this.payload = payload;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.heading = heading;
        this.format = format;
    }

    public float getHeading() {
        return heading;
    }

    public byte[] getPayload() {
        return payload;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    public int getFormat() {
        return format;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
