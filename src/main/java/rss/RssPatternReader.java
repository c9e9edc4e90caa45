/*
 * Base for one-dimensional readers built on shared per-instance scratch buffers and static helpers
 * for module counts. Subclasses fill the eight counters and the four-slot odd/even arrays through
 * the getters. The getters hand out the arrays themselves, so every call on one reader instance
 * writes into the same buffers. The static helpers nudge rounded counts by their rounding errors,
 * screen a counter set by width ratio, and match it against a pattern table.
 */
package rss;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

public abstract class RssPatternReader extends OneDReader {

    private final int[] oddCounts = new int[4];
    private final int[] counters = new int[8];
    private final float[] oddRoundingErrors = new float[4];
    private final float[] evenRoundingErrors = new float[4];
    private final int[] oddElements = new int[counters.length / 2];
    private final int[] evenElements = new int[counters.length / 2];

    protected RssPatternReader() {}

    /**
     * Picks the index with the lowest error, keeping the first one on ties because the comparison
     * is strict, and lowers that counter by one. errors must be at least as long as counters.
     */
    protected static void decrementSmallest(int[] counters, float[] errors) {
        int smallestIdx = 0;
        float smallestErr = errors[0];
        for (int i = 1; i < counters.length; i++) {
            float err = errors[i];
            if (err < smallestErr) {
                smallestErr = err;
                smallestIdx = i;
            }
        }
        counters[smallestIdx]--;
    }

    protected static void incrementLargest(int[] counters, float[] errors) {
        int largestIdx = 0;
        float largestErr = errors[0];
        for (int i = 1; i < counters.length; i++) {
            float err = errors[i];
            if (err > largestErr) {
                largestErr = err;
                largestIdx = i;
            }
        }
        counters[largestIdx]++;
    }

    /**
     * Example: {10, 9, 3, 1} gives 19/23 ≈ 0.826, which is inside the range, but the largest count
     * 10 is not below 10 times the smallest count 1, so it fails. An all-zero array divides 0 by
     * 0, and the NaN fails the range check.
     */
    protected static boolean isValidRatio(int[] counters) {
        int widthA = counters[0] + counters[1];
        float width = widthA + counters[2] + counters[3];
        float ratio = widthA / width;
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int smallest = Integer.MAX_VALUE;
            int largest = Integer.MIN_VALUE;
            for (int counter : counters) {
                if (counter > largest) {
                    largest = counter;
                }
                if (counter < smallest) {
                    smallest = counter;
                }
            }
            return largest < 10 * smallest;
        }
        return false;
    }

    /**
     * Returns the first pattern under the threshold, not the closest one. Throws NotFoundException when none
     * matches.
     */
    protected static int findBestPattern(int[] counters, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            if (patternMatchVariance(counters, patterns[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getCounters() {
        return counters;
    }

    protected final int[] getOddCounts() {
        return oddCounts;
    }

    protected final int[] getEvenElements() {
        return evenElements;
    }

    protected final float[] getEvenRoundingErrors() {
        return evenRoundingErrors;
    }

    protected final int[] getOddElements() {
        return oddElements;
    }

    protected final float[] getOddRoundingErrors() {
        return oddRoundingErrors;
    }
}
