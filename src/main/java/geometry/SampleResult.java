package geometry;

/**
 * The largest gap WireFitter found between the chord and the fitted catenary, with where it lies.
 */
public class SampleResult {
    private final double maxSag;
    /**
     * pos locates the largest gap. catenaryY and linearY are the catenary's and the chord's y at
     * that point.
     */
    private final double pos;
    private final double catenaryY;
    private final double linearY;

    public SampleResult(double maxSag, double pos, double catenaryY, double linearY) {
        this.maxSag = maxSag;
        this.pos = pos;
        this.catenaryY = catenaryY;
        this.linearY = linearY;
    }

    public double getMaxSag() {
        return maxSag;
    }
}
