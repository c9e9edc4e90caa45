/*
 * Unpacks a flat float array of residual error statistics and coverage values into named read-only
 * fields.
 */
package app.measurement;

/**
 * Holds statistics describing the residual error of a measured data set.
 */
public class ResidualErrorStats {

    private final float residualErrorMean;
    private final float residualErrorMax;
    private final float residualErrorStd;
    private final float residualErrorMin;
    private final float residualErrorRms;
    private final float residualErrorMedian;
    private final float ellipsoidCoverage;
    private final float alignmentCoverage;

    /**
     * state needs at least eight elements, in the fixed order mean, max, std, min, rms, median,
     * ellipsoid coverage, alignment coverage; a shorter array throws
     * ArrayIndexOutOfBoundsException and any extra elements are ignored.
     */
    public ResidualErrorStats (float[] state) {
        this.residualErrorMean = state[0];
        this.residualErrorMax = state[1];
        this.residualErrorStd = state[2];
        this.residualErrorMin = state[3];
        this.residualErrorRms = state[4];
        this.residualErrorMedian = state[5];
        this.ellipsoidCoverage = state[6];
        this.alignmentCoverage = state[7];
    }

    public float getAlignmentCoverage () {
        return this.alignmentCoverage;
    }

    public float getEllipsoidCoverage () {
        return this.ellipsoidCoverage;
    }

    public float getResidualErrorRms () {
        return this.residualErrorRms;
    }

    public float getResidualErrorMin () {
        return this.residualErrorMin;
    }

    public float getResidualErrorMedian () {
        return this.residualErrorMedian;
    }

    public float getResidualErrorMax () {
        return this.residualErrorMax;
    }

    public float getResidualErrorMean () {
        return this.residualErrorMean;
    }

    public float getResidualErrorStd () {
        return this.residualErrorStd;
    }

    @Override
    public String toString () {
        // Prints only mean, max, std and the two coverages, e.g. state {1,2,3,4,5,6,7,8} gives
        // "residualErrorMean: 1.0 residualErrorMax: 2.0 residualErrorStd: 3.0 ellipsoidCoverage:
        // 7.0 alignmentCoverage: 8.0".
        return "residualErrorMean: " + this.residualErrorMean + " residualErrorMax: " +
               this.residualErrorMax + " residualErrorStd: " + this.residualErrorStd +
               " ellipsoidCoverage: " + this.ellipsoidCoverage + " alignmentCoverage: " +
               this.alignmentCoverage;
    }
}
