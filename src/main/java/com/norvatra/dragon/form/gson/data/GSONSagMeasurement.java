/*
 * Turns eight sighting readings into a sag result. Two spherical sightings fix the ends of a span,
 * and a third sighting ray is intersected with the vertical plane through that span. The chord and
 * the sighted point are then flattened into 2D and handed to WireFitter. The resulting
 * SampleResult is held, and getMaxSag falls back to 0.0 when there is none.
 */
package com.norvatra.dragon.form.gson.data;

import geometry.SampleResult;
import geometry.Vector3;
import geometry.WireFitter;

public class GSONSagMeasurement {
    private final SampleResult result;

    public GSONSagMeasurement(SampleResult result){
        this.result = result;
    }

    public static GSONSagMeasurement fromRawValues(double bearing,
                                                   double pitch,
                                                   double spanStartDistance,
                                                   double backBearing,
                                                   double backPitch,
                                                   double spanEndDistance,
                                                   double measuredBearing,
                                                   double measuredPitch) {

        Vector3 x1 = Vector3.fromSpherical(spanStartDistance, bearing, pitch);
        Vector3 x2 = Vector3.fromSpherical(spanEndDistance , backBearing, backPitch);
        Vector3 up = new Vector3(0, 0, 1.0);

        Vector3 delta = x2.subtract(x1);

        // Crossing the chord with vertical gives a horizontal normal, so the plane through x1 with
        // this normal holds both the chord and the vertical; a vertical chord gives a zero normal.
        Vector3 normal = delta.cross(up);
        //At this point, we have chord information

        Vector3 heightVector = Vector3.fromSpherical(1, measuredBearing, measuredPitch);
        // The unit-length sighting ray starts at the origin, the same point x1 and x2 were
        // measured from, and the point where it meets the chord plane is taken as the sag point.
        Vector3 heightPoint = linePlaneIntersection(new Vector3[]{new Vector3(0,0,0), heightVector}, x1, normal);

        Vector3 sagVector = heightPoint.subtract(x1);

        //Isolate height
        double deltaX = delta.getX();
        double deltaY = delta.getY();
        // The 2D frame is horizontal distance against height; e.g. delta (3, 4, 1) becomes X = (5,
        // 1); sagH is a magnitude and so is never negative.
        double deltaH = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
        double deltaZ = delta.getZ();

        double sagH = Math.sqrt(sagVector.getX()*sagVector.getX() + sagVector.getY()*sagVector.getY());
        double sagZ = sagVector.getZ();

        Vector3 O = new Vector3(0, 0, 0);
        Vector3 X = new Vector3(deltaH, deltaZ, 0);
        Vector3 A = new Vector3(sagH, sagZ, 0);

        WireFitter wf = new WireFitter(O, X, A);
        SampleResult result = wf.computeResult();
        return new GSONSagMeasurement(result);

    }


    private static Vector3 linePlaneIntersection(Vector3[] line, Vector3 p, Vector3 n) {
        Vector3 u = line[1].subtract(line[0]);
        double d = u.dot(n);
        // f solves (line[0] + f·u − p)·n = 0; e.g. origin start, u = (1,0,0), p = (2,0,0), n =
        // (1,0,0) gives d = 1, f = 2 and the point (2,0,0); when u is parallel to the plane, d is
        // zero and f is infinite or NaN.
        double f = p.subtract(line[0]).dot(n) / d;
        return line[0].add(u.scale(f));
    }

    public double getMaxSag(){
        if(this.result == null){
            return 0.0;
        }

        return this.result.getMaxSag();
    }

    public SampleResult getResult() {
        return result;
    }
}
