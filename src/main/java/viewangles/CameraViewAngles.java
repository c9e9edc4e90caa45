package viewangles;

/**
 * The camera's fields of view in degrees.
 */
public interface CameraViewAngles {
    /**
     * The wider of the horizontal and vertical angles, whatever the orientation.
     */
    double getLargestAngle();

    double getShortestAngle();
}
