/*
 * Manually entered number of type "manual"; fromCapture converts a captured value from radians to
 * degrees, so π/2 becomes 90.
 */
package com.norvatra.dragon.form.gson.data;

public class GSONNumberManual extends GSONNumber {

    public GSONNumberManual(Double value) {
        super("manual", value);
    }

    public static GSONNumberManual fromCapture(GSONNumberCapture capture) {
        return new GSONNumberManual(Math.toDegrees(capture.getValue()));
    }
}
