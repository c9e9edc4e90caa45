/*
 * Turns a list of element widths into an integer. For each element before the last, it counts with
 * binomial coefficients the width combinations that would put a smaller width there, minus the
 * counts that the n bound and the noNarrow flag exclude.
 */
package rss;

public abstract class RssValueCalculator {
    // Computes the value encoded by a set of element widths
    public static int computeRssValue(int[] oddWidths, int n, boolean noNarrow) {
        int elements = 0;
        for (int odd : oddWidths) {
            elements += odd;
        }
        int value = 0;
        // narrowMask keeps the bit of each earlier element of width 1, because that element's
        // inner loop never runs to clear it. The current element's bit is cleared after its first
        // pass, so the noNarrow subtraction needs a later pass and no such earlier element.
        int narrowMask = 0;
        int bar = 0;
        int elmWidth = oddWidths.length;
        // Example with n = 8 and noNarrow false: {2, 1} adds binomial(1, 0) = 1 once for the first
        // element and returns 1, while {1, 2} skips the inner loop and returns 0.
        while (bar < elmWidth - 1) {
            int narrowMaskBit = 1 << bar;
            narrowMask |= narrowMaskBit;
            int elm = 1;
            while (elm < oddWidths[bar]) {
                int before = elements - elm;
                int remaining = elmWidth - bar;
                int numBars = remaining - 2;
                int singleCombs = binomial(before - 1, numBars);
                if (noNarrow && narrowMask == 0 && before - (remaining - 1) >= remaining - 1) {
                    singleCombs -= binomial(before - remaining, numBars);
                }
                if (remaining - 1 > 1) {
                    int subSum = 0;
                    for (int lessVal = before - numBars; lessVal > n; lessVal--) {
                        subSum += binomial((before - lessVal) - 1, remaining - 3);
                    }
                    singleCombs -= subSum * ((elmWidth - 1) - bar);
                } else if (before > n) {
                    singleCombs--;
                }
                value += singleCombs;
                elm++;
                narrowMask &= ~narrowMaskBit;
            }
            elements -= elm;
            bar++;
        }
        return value;
    }

    /**
     * Multiplies n down to max(k, n-k)+1 while dividing by 1, 2, … up to min(k, n-k), so each
     * division is exact. For example, binomial(5, 2) runs 5/1 = 5, then 5*4/2 = 10. The int
     * arithmetic wraps without error on large inputs.
     */
    private static int binomial(int n, int k) {
        int kLessN = Math.min(k, n - k);
        int nLessN = Math.max(k, n - k);
        int value = 1;
        int lessFactorial = 1;
        for (int i = n; i > nLessN; i--) {
            value *= i;
            if (lessFactorial <= kLessN) {
                value /= lessFactorial;
                lessFactorial++;
            }
        }
        while (lessFactorial <= kLessN) {
            value /= lessFactorial;
            lessFactorial++;
        }
        return value;
    }
}
