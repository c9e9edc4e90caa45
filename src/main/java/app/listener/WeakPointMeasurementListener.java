/*
 * Forwards image, distance and measurement results to a MeasurementContract.View2 through a weak
 * reference, after also handing the view to the WeakStreamListener constructor. Each method reads
 * the reference once, so the null check and the call see the same object, and drops the call if
 * the view has been collected.
 */
package app.listener;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import app.annotation.Annotation;

import java.lang.ref.WeakReference;

import app.presenter.MeasurementContract;

public class WeakPointMeasurementListener extends WeakStreamListener implements MeasurementContract.View2 {

    private final WeakReference listenerRef;

    public WeakPointMeasurementListener(MeasurementContract.View2 listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void showImage(byte[] bytes, float v) {
        MeasurementContract.View2 listener = (MeasurementContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showImage(bytes, v);
        }
    }

    @Override
    public void showDistance(double v) {
        MeasurementContract.View2 listener = (MeasurementContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showDistance(v);
        }
    }

    /**
     * The three strings, the measurement and the annotation are passed on in the order received,
     * without checks.
     */
    @Override
    public void showMeasurement(String s, String s1, String s2, GSONPointToPointMeasurement gsonPointToPointMeasurement, Annotation annotation) {
        MeasurementContract.View2 listener = (MeasurementContract.View2) listenerRef.get();
        if (listener != null) {
            listener.showMeasurement(s, s1, s2, gsonPointToPointMeasurement, annotation);
        }
    }
}
