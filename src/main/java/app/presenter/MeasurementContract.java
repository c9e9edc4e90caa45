/*
 * Extends the true-size capture view with a title call. It nests View2, the listener side that
 * shows the captured image, a distance and a point-to-point measurement.
 */
package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;

import app.annotation.Annotation;

public interface MeasurementContract extends TrueSizeCaptureView {

    interface View2 extends TrueSizeCaptureListener {

        void showImage(byte[] imageData, float ratio);

        void showDistance(double distance);

        void showMeasurement(String currentDepartment, String formName, String b1Name,
                             GSONPointToPointMeasurement m, Annotation f);
    }

    void showTitle(String titleLine);
}
