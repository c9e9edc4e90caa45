/*
 * Camera calibration record that groups three distortion coefficients, a translation, a center
 * offset, a rotation and a focal length into nested objects for JSON, and converts them to a
 * network Calibration. Instances come either from the flat twelve-argument constructor or from
 * createFromDTO, which reads the same values from a CameraCalibrationData.
 */
package com.norvatra.dragon.form.gson.data;

import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Point;
import com.norvatra.dragon.network.Point3D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GSONCalibration implements Serializable {

    @SuppressWarnings("unused")
    private final double[] distortion;
    @SuppressWarnings("unused")
    private final Translation translation;
    @SuppressWarnings("unused")
    private final Offset center;
    @SuppressWarnings("unused")
    private final Rotation rotation;
    @SuppressWarnings("unused")
    private final double focal;

    public GSONCalibration(double distortion0, double distortion1, double distortion2, double translationX,
                    double translationY, double translationZ, double offsetX, double offsetY,
                    double rotationX, double rotationY, double rotationZ, double focal) {
        // The three distortion values keep their argument order, so index 0 holds distortion0.
        this.distortion = new double[]{distortion0, distortion1, distortion2};
        this.translation = new Translation(translationX, translationY, translationZ);
        this.center = new Offset(offsetX, offsetY);
        this.rotation = new Rotation(rotationX, rotationY, rotationZ);
        this.focal = focal;
    }

    /**
     * Returns null when given null, so callers get no calibration instead of an exception.
     */
    public static GSONCalibration createFromDTO(CameraCalibrationData data) {
        GSONCalibration calibration = null;
        if(data != null) {
            // The DTO's radial distortions 1 to 3 fill the distortion slots, followed by
            // translation, offset, rotation and focal length in constructor order.
            calibration = new GSONCalibration(data.getRadialDistortion1(),
                    data.getRadialDistortion2(), data.getRadialDistortion3(),
                    data.getTranslationX(), data.getTranslationY(), data.getTranslationZ(),
                    data.getOffsetX(), data.getOffsetY(), data.getRotationX(), data.getRotationY(), data.getRotationZ(),
                    data.getFocalLength());
        }
        return calibration;
    }

    public double getFocal() {
        return focal;
    }

    public Calibration toCalibration(String label, String description) {
        // Boxes the primitive array into a list of the same length and order; for example, {a, b,
        // c} becomes [a, b, c].
        List<Double> distortionList = new ArrayList<>();
        for( double eachDouble : distortion ) {
            distortionList.add(eachDouble);
        }
        // Each call makes a new random UUID, so two conversions of the same calibration get
        // different identifiers. The center becomes a 2D point, and rotation and translation
        // become 3D points.
        return new Calibration( UUID.randomUUID().toString(),
                label,
                description,
                new Point( center.x,
                        center.y
                ),
                distortionList,
                focal,
                new Point3D( rotation.x,
                        rotation.y,
                        rotation.z ),
                new Point3D( translation.x,
                        translation.y,
                        translation.z ) );
    }

    /**
     * Nested holders like this one give the JSON an object with x, y and z members under the
     * field's name.
     */
    private static class Translation implements Serializable {
        private final double x;
        private final double y;
        private final double z;

        private Translation(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private static class Offset implements Serializable {
        private final double x;
        private final double y;

        private Offset(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private static class Rotation implements Serializable {
        private final double x;
        private final double y;
        private final double z;

        private Rotation(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
