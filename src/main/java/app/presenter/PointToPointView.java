/*
 * View contract for point-to-point capture: it extends TrueSizeCaptureView with a status and a
 * line title, and its nested Callbacks add hooks for images with rotation, altitude, antenna
 * height, distance, heading, bearing, and adding a measurement with an annotation.
 */
package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import app.annotation.Annotation;

public interface PointToPointView extends TrueSizeCaptureView {
  void showStatus(String status);

  void showLineTitle(String title);

  interface Callbacks extends TrueSizeCaptureView.TrueSizeCaptureListener {
    void showThumbnail(final byte[] image, float rotation);

    void showPhoto(final byte[] image, float rotation);

    void showAltitude(double value);

    void showAntennaHeight(double value);

    void showDistance(double value);

    void showHeading(double value);

    void showBearing(double value);

    void addMeasurement(String first, String second, String third, GSONPointToPointMeasurement measurement, Annotation annotation);
  }
}
