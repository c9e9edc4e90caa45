/*
 * Passes point-to-point measurement output to a PointToPointView.Callbacks held through a weak
 * reference: altitude, antenna height, distance, heading, bearing, photo, thumbnail and finished
 * measurements. The callbacks are also given to the WeakStreamListener constructor. The methods
 * declared here each read this class's own reference once and forward only while it is still set,
 * so values that arrive after the callbacks have been collected are discarded.
 */
package app.listener;

import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import app.annotation.Annotation;

import java.lang.ref.WeakReference;

import app.presenter.PointToPointView;
import app.presenter.PointToPointView.Callbacks;

public class WeakMeasurementListener extends WeakStreamListener implements PointToPointView.Callbacks {

    private final WeakReference listenerRef;

    public WeakMeasurementListener(PointToPointView.Callbacks listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    /**
     * Doubles are passed through without rounding or range checks, so NaN or a negative value
     * reaches the callbacks exactly as given.
     */
    @Override
    public void showAltitude(double v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showAltitude(v);
        }
    }

    @Override
    public void showAntennaHeight(double v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showAntennaHeight(v);
        }
    }

    /**
     * The byte array goes on as the same array, not a copy, and the float goes on unchanged.
     */
    @Override
    public void showPhoto(byte[] bytes, float v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showPhoto(bytes, v);
        }
    }

    @Override
    public void showDistance(double v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showDistance(v);
        }
    }

    @Override
    public void showHeading(double v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showHeading(v);
        }
    }

    @Override
    public void showThumbnail(byte[] bytes, float v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showThumbnail(bytes, v);
        }
    }

    /**
     * All five arguments, including the annotation, are forwarded unchanged and in the same order.
     */
    @Override
    public void addMeasurement(String s, String s1, String s2, GSONPointToPointMeasurement gsonPointToPointMeasurement, Annotation annotation) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.addMeasurement(s, s1, s2, gsonPointToPointMeasurement, annotation);
        }
    }

    @Override
    public void showBearing(double v) {
        Callbacks listener = (Callbacks) listenerRef.get();
        if (listener != null) {
            listener.showBearing(v);
        }
    }
}
