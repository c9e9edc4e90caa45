/*
 * Holds one matched pattern: its value, a start/end array and two ResultPoints on row y at x2 and
 * x3. Equality and hashCode use only value, so groups at different positions with equal values
 * count as the same in sets and maps.
 */
package rss;

import com.google.zxing.ResultPoint;

public final class PatternGroup {

    private final int value;
    private final int[] startEnd;
    private final ResultPoint[] points;

    public PatternGroup(int value, int[] startEnd, int x2, int x3, int y) {
        this.value = value;
        this.startEnd = startEnd;
        this.points = new ResultPoint[]{new ResultPoint(x2, (float) y), new ResultPoint(x3, (float) y)};
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public int[] getStartEnd() {
        return startEnd;
    }

    public int getValue() {
        return value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PatternGroup)) {
            return false;
        }
        return this.value == ((PatternGroup) o).value;
    }

    public int hashCode() {
        return this.value;
    }
}
