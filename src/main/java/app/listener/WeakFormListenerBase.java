package app.listener;

import java.lang.ref.WeakReference;

import app.presenter.PointMeasurementView;

/**
 * Declares no methods of its own; all forwarding comes from WeakMeasurementListener.
 */
public class WeakFormListenerBase extends WeakMeasurementListener implements PointMeasurementView.PointMeasurementListener {

    private final WeakReference formRef; // Hold the target listener in a weak reference

    public WeakFormListenerBase(PointMeasurementView.PointMeasurementListener target) {
        super(target); // Pass the target to the parent class as well
        // This reference is never read in this class.
        this.formRef = new WeakReference(target); // Initialize the weak reference to the PointMeasurementListener
    }

}
