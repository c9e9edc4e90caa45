/*
 * Fits the curve y = catenary(x + shift) − offset through points A, B and C by minimising the
 * residual with a Nelder–Mead simplex, then scans from A to B for where the line y = slope·x lies
 * furthest above that curve. All fitting runs inside the constructor, so the parameters are fixed
 * from then on. computeResult returns null when the ordering check, the evaluation limit or the
 * residual threshold rejected the fit. Only the x and y components take part in the fitting.
 */
package geometry;

import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

public class WireFitter {
    /**
     * Cap passed to MaxEval; exceeding it makes optimize return null, and the fit is then left
     * unset.
     */
    private final int maxEvaluations = 1000;
    private double slope;
    private boolean fitted;

    private double catenaryScale;
    private double catenaryShift;
    private double catenaryOffset;
    private Vector3 pointA;
    private Vector3 pointB;
    private Vector3 pointC;

    public WireFitter(Vector3 a, Vector3 b, Vector3 c) {
        pointA = a;
        pointB = b;
        pointC = c;

        // Slope of the chord from A to B, later used as y = slope·x; equal x for A and B gives an
        // infinite or NaN slope.
        slope = (pointB.getY() - pointA.getY()) / (pointB.getX() - pointA.getX());
        fit();
    }

    private double residual(double scale, double shift, double offset) {
        // Out-of-bounds parameters get a large constant, which pushes the simplex away from
        // non-positive scales and positive shifts.
        if (scale <= 0 || shift > 0) {
            return 100000000;
        }

        // Shifting the points by (shift, offset) and comparing them with the plain catenary is the
        // same as fitting y = catenary(x + shift) − offset, the form computeResult evaluates.
        Vector3 translate = new Vector3(shift, offset, 0.0);

        Vector3 pa = pointA.add(translate);
        Vector3 pc = pointC.add(translate);
        Vector3 pb = pointB.add(translate);

        double xa = pa.getX();
        double xc = pc.getX();
        double xb = pb.getX();

        double za = pa.getY();
        double zc = pc.getY();
        double zb = pb.getY();

        double fac = catenary(scale, xa);
        double fcc = catenary(scale, xc);
        double fbc = catenary(scale, xb);

        return Math.sqrt(Math.pow(fac - za, 2) + Math.pow(fcc - zc, 2) + Math.pow(fbc - zb, 2));
    }

    /**
     *
     * @param scale catenary parameter
     * @param x x pos
     * @return y value at x pos
     */
    private double catenary(double scale, double x) {
        // Lowest point sits at the origin: catenary(s, 0) = 0, and s = 1, x = 1 gives cosh(1) − 1
        // ≈ 0.543.
        return scale * Math.cosh(x / scale) - scale;
    }

    /**
     * Returns true if pointA lies beyond pointB along x, or pointC does not lie between them.
     *
     * @return true if invalid input order
     */
    private boolean hasInvalidOrder() {
        if (pointA.getX() > pointB.getX()) {
            return true;
        }

        return pointC.getX() < pointA.getX() || pointC.getX() > pointB.getX();
    }

    private double residualForParams(double[] params) {
        return residual(params[0], params[1], params[2]);
    }

    /**
     * Fit the catenary
     */
    private void fit() {
        if (hasInvalidOrder()) {
            return;
        }

        // The z of B × C is Bx·Cy − Cx·By; when it is positive, C's y is snapped onto the line y =
        // slope·x at C's own x, keeping its z.
        Vector3 vcb = pointB.cross(pointC);
        if (vcb.getZ() > 0) {
            pointC = new Vector3(pointC.getX(), slope * pointC.getX(), pointC.getZ());
        }

        // Starts with unit scale, a shift of minus half the A–B span and an offset of A.y − C.y;
        // for example, A at x 0 and B at x 10 start the shift at −5.
        double[] initialGuess = new double[] {1.0, -(pointB.getX() - pointA.getX()) / 2, pointA.getY() - pointC.getY()};
        PointValuePair solution = optimize(new SimplexOptimizer(1E-10, 1E-30), initialGuess);

        // A residual above 0.001 also rejects the fit: fitted stays false, and the parameters keep
        // their zero defaults.
        if (solution == null || solution.getValue() > 0.001) {
            return;
        }

        fitted = true;

        catenaryScale = solution.getPoint()[0];
        catenaryShift = solution.getPoint()[1];
        catenaryOffset = solution.getPoint()[2];
    }

    public SampleResult computeResult() {
        if (!fitted) {
            return null;
        }

        double bestOverhang = 0;
        double bestOverhangPos = 0;
        double bestLinearY = 0;
        double bestCatenaryY = 0;

        // Samples x in steps of 0.01 from A's x up to, but not including, B's x.
        for (double check = pointA.getX(); check < pointB.getX(); check += 0.01) {
            double linearY = slope * check;
            double catenaryY = catenary(catenaryScale, check + catenaryShift) - catenaryOffset;
            double delta = linearY - catenaryY;
            // Only deltas above the current best are kept, so only points where the line is above
            // the curve count; NaN deltas are skipped. If no sample qualifies, every field of the
            // result is zero.
            if (!(delta > bestOverhang)) {
                continue;
            }

            bestOverhang = delta;
            bestOverhangPos = check;
            bestCatenaryY = catenaryY;
            bestLinearY = linearY;
        }

        return new SampleResult(bestOverhang, bestOverhangPos, bestCatenaryY, bestLinearY);
    }

    PointValuePair optimize(SimplexOptimizer solver, double[] startAt) {
        PointValuePair solution;

        try {
            solution = solver.optimize(
                // Limit the number of evaluations
                new MaxEval(maxEvaluations),

                new ObjectiveFunction(this::residualForParams),

                // This is the goal for optimize(). We want to min error in catenary residual
                GoalType.MINIMIZE,

                // Start at the provided point
                new InitialGuess(startAt),

                // Search out the parameter in a multi-dimensional simplex
                new NelderMeadSimplex(startAt.length)
            );
        } catch (TooManyEvaluationsException e) {
            return null;
        }

        return solution;
    }
}
