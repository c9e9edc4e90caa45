package com.norvatra.dragon.form.gson.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sag from three sightings: the two span ends and the lowest point of the wire. */
public class GSONSagMeasurementTest {

    /** Sights the point (east, north, up) from the origin: {distance, bearing, pitch}. */
    private static double[] sight(double x, double y, double z) {
        // Bearing is measured from north toward east, atan2(x, y); pitch is measured up from the
        // horizontal.
        double horizontal = Math.hypot(x, y);
        return new double[]{Math.sqrt(x * x + y * y + z * z), Math.atan2(x, y), Math.atan2(z, horizontal)};
    }

    private static double sag(double zStart, double zLow, double zEnd) {
        // Span ends 10 m either side of north at 12 m out, with the low point midway between them.
        double[] a = sight(-10, 12, zStart);
        double[] b = sight(10, 12, zEnd);
        double[] c = sight(0, 12, zLow);
        // Each end is given as bearing, pitch and distance; the low point is given only as bearing
        // and pitch.
        return GSONSagMeasurement.fromRawValues(a[1], a[2], a[0], b[1], b[2], b[0], c[1], c[2]).getMaxSag();
    }

    @Test
    public void straightWireHasNoSag() {
        // All three points at 8 m: a straight wire, with sag 0.
        assertEquals(0.0, sag(8, 8, 8), 1e-3);
    }

    @Test
    public void hangingWireSagsByItsCatenary() {
        // a·cosh(x/a) − a with a = 20, ends at x = ±10, lowest point 8 m up.
        double a = 20, rise = a * Math.cosh(10 / a) - a;
        assertEquals(rise, sag(8 + rise, 8, 8 + rise), 0.01);
    }
}
