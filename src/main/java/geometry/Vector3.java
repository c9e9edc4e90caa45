package geometry;

/**
 * Three-dimensional cartesian vector, where [x, y, z] denotes the
 * [1st, 2nd, 3rd] components respectively.
 */
public class Vector3 {
    private double[] components = new double[3];

    public Vector3(double x, double y, double z) {
        components[0] = x;
        components[1] = y;
        components[2] = z;
    }

    /**
     * Convert from cartesian coordinates (x: +E, y: +N, z: up) to spherical (r, 𝜃, 𝜑).
     * 𝜃 is the bearing measured from +N toward +E, and 𝜑 is the elevation
     * above the horizontal plane.
     *
     * @param v cartesian point
     * @return spherical coordinate
     */
    public static Vector3 toSpherical(Vector3 v) {
        double r = v.length();
        double theta = 0;
        double phi = 0;

        // Near-zero vectors return angles of 0 instead of dividing by a tiny length.
        if (r > 1.0E-8) {
            phi = Math.asin(v.getZ() / r);
            if (v.getY() != 0) {
                // atan2(x, y) measures the bearing from +N toward +E. This branch is skipped when
                // y is 0, which covers the signed-zero case.
                theta = StrictMath.atan2(v.getX(), v.getY());
            } else if (v.getX() > 0) {
                theta = Math.PI / 2.0;
            } else if (v.getX() < 0) {
                theta = -Math.PI / 2.0;
            }
        }

        return new Vector3(r, theta, phi);
    }

    /**
     * The inverse of toSpherical: the pitch is the elevation and the bearing is measured clockwise
     * from +y.
     */
    public static Vector3 fromSpherical(double radius, double bearing, double pitch) {
        double rCosPhi = radius * Math.cos(pitch);

        double x = rCosPhi * Math.sin(bearing);
        double y = rCosPhi * Math.cos(bearing);
        double z = radius * Math.sin(pitch);
        return new Vector3(x, y, z);
    }

    public Vector3 add(Vector3 v) {
        return new Vector3(this.getX() + v.getX(), this.getY() + v.getY(), this.getZ() + v.getZ());
    }

    /**
     * Standard cross product: this × v.
     */
    public Vector3 cross(Vector3 v) {
        return new Vector3(getY() * v.getZ() - v.getY() * getZ(),
                        -this.getX() * v.getZ() + v.getX() * this.getZ(),
                        getX() * v.getY() - v.getX() * getY());
    }

    public double dot(Vector3 v) {
        return getX() * v.getX() + getY() * v.getY() + getZ() * v.getZ();
    }

    public double length() {
        return Math.sqrt(dot(this));
    }

    public Vector3 scale(double scale) {
        return new Vector3(this.getX() * scale,
                        getY() * scale,
                        getZ() * scale);
    }

    public Vector3 subtract(Vector3 v) {
        return new Vector3(this.getX() - v.getX(),
                        this.getY() - v.getY(),
                        this.getZ() - v.getZ());
    }

    public double getX() {
        return components[0];
    }

    public double getY() {
        return components[1];
    }

    public double getZ() {
        return components[2];
    }

    /**
     * The z component of this × v only, which equals the signed 2D cross product of the x and y
     * parts.
     */
    public double crossZ(Vector3 v) {
        return getX() * v.getY() - v.getX() * getY();
    }
}
