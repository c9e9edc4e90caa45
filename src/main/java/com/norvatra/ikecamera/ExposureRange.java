package com.norvatra.ikecamera;

/**
 * The exposure compensation steps a camera supports.
 */
public class ExposureRange {
    private final int min;
    private final int max;

    /**
     * Both bounds are stored as given; nothing checks that min is at most max.
     */
    public ExposureRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
