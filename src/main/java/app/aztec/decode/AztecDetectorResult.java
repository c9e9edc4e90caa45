/*
 * Extends ZXing's DetectorResult, which holds the sampled bit matrix and corner points, with three
 * Aztec properties fixed at construction: whether the symbol is compact, its layer count and its
 * codeword count.
 */
package app.aztec.decode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.ResultPoint;

public final class AztecDetectorResult extends DetectorResult {
    private final boolean compact;
    private final int codeWords;
    private final int layers;

    /**
     * The argument order is compact, layers, codeWords, which differs from the field order, so
     * swapping the two ints still compiles.
     */
    public AztecDetectorResult(BitMatrix bitMatrix, ResultPoint[] points, boolean compact, int layers, int codeWords) {
        super(bitMatrix, points);
        this.compact = compact;
        this.layers = layers;
        this.codeWords = codeWords;
    }

    public int getLayers() {
        return this.layers;
    }

    public int getCodeWords() {
        return this.codeWords;
    }

    public boolean isCompact() {
        return this.compact;
    }
}
