package com.norvatra.dragon.form.gson.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Point-to-point: the vector between two laser shots taken from one spot. */
public class GSONPointToPointMeasurementTest {

    @Test
    public void measuresFromTheFirstShotToTheSecond() {
        // A is 10 m north and 2 m up; B is 10 m east of A and 3 m higher.
        double pA = Math.atan2(2, 10), dA = Math.sqrt(104);
        // B at 10 m east and 10 m north is on bearing pi/4, sqrt(200) m out and 5 m up, so its
        // distance is sqrt(200 + 25) = 15.
        double bB = Math.PI / 4, pB = Math.atan2(5, Math.sqrt(200)), dB = 15;

        GSONPointToPointMeasurement m = GSONPointToPointMeasurement.fromRawValues(0, 0, pA, dA, bB, bB, pB, dB, false);

        // From A to B: 10 m across and 3 m up, so 10² + 3² gives sqrt(109).
        assertEquals(Math.sqrt(109), m.getDistance(), 1e-9);
        assertEquals(10, m.getHorizontalDistance(), 1e-9);
        assertEquals(3, m.getVerticalDistance(), 1e-9);
        // Due east, taking bearing 0 as north.
        assertEquals(Math.PI / 2, m.getBearing(), 1e-9);
        assertEquals(Math.asin(3 / Math.sqrt(109)), m.getPitch(), 1e-9);
    }

    @Test
    public void twoShotsOnTheSameBearingMeasureAlongThatBearing() {
        // Both shots level and on bearing 0.017 rad, at 10 m and 15 m: B is 5 m further along it.
        double b = 0.017;

        // Both shots level, so the whole 5 m difference is along the bearing.
        GSONPointToPointMeasurement m = GSONPointToPointMeasurement.fromRawValues(b, b, 0, 10, b, b, 0, 15, false);

        assertEquals(5, m.getDistance(), 1e-9);
        assertEquals(b, m.getBearing(), 1e-9);
        assertEquals(0, m.getPitch(), 1e-9);
    }
}
