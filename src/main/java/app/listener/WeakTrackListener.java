package app.listener;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.dto.AttitudeReading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.presenter.MeasurementDataView;

/**
 * Forwards every MeasurementDataView callback to a view held only through a weak reference, so
 * this listener never keeps the view reachable. Once the view is collected, each call becomes a
 * silent no-op.
 */
public class WeakTrackListener extends WeakListenerBase implements MeasurementDataView {
    /**
     * Kept here as well as being passed to the base class, so each method can reach the typed view
     * without a cast.
     */
    private final WeakReference<MeasurementDataView> target;

    public WeakTrackListener(MeasurementDataView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onPointsLoaded(ArrayList arrayList) {
        // Read the reference once into a local. A second get() could return null after the check
        // if the view were collected in between.
        MeasurementDataView target = this.target.get();
        // A collected view drops the update. Callers get no signal that it was lost.
        if (target != null) target.onPointsLoaded(arrayList);
    }

    @Override
    public void onStart() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onStart();
    }

    @Override
    public void onStop() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onStop();
    }

    @Override
    public void onItemsChanged(List list) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onItemsChanged(list);
    }

    /**
     * The index and value are passed through unchanged. There is no range check here, so
     * validating them is up to the receiving view.
     */
    @Override
    public void onValueUpdated(int i, double v) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onValueUpdated(i, v);
    }

    @Override
    public void onReset() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onReset();
    }

    @Override
    public void onListLoaded(List list) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onListLoaded(list);
    }

    @Override
    public void onFinish() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onFinish();
    }

    @Override
    public void onCancel() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onCancel();
    }

    @Override
    public void onClose() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onClose();
    }

    @Override
    public void onProgress(double v) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onProgress(v);
    }

    @Override
    public void onDtoReceived(AttitudeReading reading) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onDtoReceived(reading);
    }

    /**
     * The location object is handed on as is, so a null location reaches the view unchanged.
     */
    @Override
    public void onLocation(GSONGeographicLocation location) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onLocation(location);
    }

    @Override
    public void onDone() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onDone();
    }

    @Override
    public void onIndexSelected(int i) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onIndexSelected(i);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onEnabledChanged(enabled);
    }
}
