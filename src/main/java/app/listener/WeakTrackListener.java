/*
 * Forwards point lists, distance and heading updates, messages and confirm-dialog calls to a
 * MeasurementDataView kept behind a weak reference. Holding it weakly means this listener does not
 * keep the view reachable after its owner releases it. Every method looks the view up once and
 * calls it with the same arguments when it is present. Otherwise the method returns without doing
 * anything, so no call is stored for later.
 */
package app.listener;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.dto.AttitudeReading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.presenter.MeasurementDataView;

public class WeakTrackListener extends WeakListenerBase implements MeasurementDataView {
    /**
     * Read by every forwarding method; WeakListenerBase receives the same target through super.
     */
    private final WeakReference<MeasurementDataView> target;

    public WeakTrackListener(MeasurementDataView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void finishWithPoints(ArrayList arrayList) {
        MeasurementDataView target = this.target.get();
        // The ArrayList is handed over as the caller's instance; if the view is gone, the points
        // are not delivered anywhere.
        if (target != null) target.finishWithPoints(arrayList);
    }

    @Override
    public void showLongMessage() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showLongMessage();
    }

    @Override
    public void showEndLineConfirm() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showEndLineConfirm();
    }

    @Override
    public void showPointsOnMap(List list) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showPointsOnMap(list);
    }

    @Override
    public void showSaveConfirm(int i, double v) {
        MeasurementDataView target = this.target.get();
        // The int and double are forwarded in order, and the proxy does not format or validate
        // them.
        if (target != null) target.showSaveConfirm(i, v);
    }

    @Override
    public void showNameInputDialog() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showNameInputDialog();
    }

    @Override
    public void updateLinePoints(List list) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.updateLinePoints(list);
    }

    @Override
    public void showShortMessage() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showShortMessage();
    }

    @Override
    public void showPersistentMessage() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.showPersistentMessage();
    }

    @Override
    public void dismissPersistentMessage() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.dismissPersistentMessage();
    }

    @Override
    public void updateDistance(double v) {
        MeasurementDataView target = this.target.get();
        // Distance values are not cached here, so one sent while the view is gone is not resent
        // later.
        if (target != null) target.updateDistance(v);
    }

    @Override
    public void onHeadingChanged(AttitudeReading reading) {
        MeasurementDataView target = this.target.get();
        // The heading reading is passed through unchanged.
        if (target != null) target.onHeadingChanged(reading);
    }

    @Override
    public void onLocationUpdate(GSONGeographicLocation location) {
        MeasurementDataView target = this.target.get();
        // Location updates follow the same rule and are delivered only while the view exists.
        if (target != null) target.onLocationUpdate(location);
    }

    @Override
    public void onFinishRequested() {
        MeasurementDataView target = this.target.get();
        if (target != null) target.onFinishRequested();
    }

    @Override
    public void updatePointCount(int i) {
        MeasurementDataView target = this.target.get();
        if (target != null) target.updatePointCount(i);
    }

    @Override
    public void updatePauseButton(boolean enabled) {
        MeasurementDataView target = this.target.get();
        // The flag is forwarded as is; the proxy does not remember the button state.
        if (target != null) target.updatePauseButton(enabled);
    }
}
