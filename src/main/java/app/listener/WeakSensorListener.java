/*
 * Passes distance, settings, location and line-option updates to a GeoLocationView held only
 * weakly, so this listener does not keep the view reachable. Each method reads the reference once
 * and forwards its arguments unchanged if the view is still there; otherwise the update is dropped
 * silently.
 */
package app.listener;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.lang.ref.WeakReference;
import java.util.List;

import app.presenter.GeoLocationView;

public class WeakSensorListener extends WeakListenerBase implements GeoLocationView {
    /**
     * The same target is also handed to WeakListenerBase; this field is the one read below.
     */
    private final WeakReference<GeoLocationView> target;

    public WeakSensorListener(GeoLocationView target) {
        super(target);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onDistanceChanged(double distance) {
        GeoLocationView target = this.target.get();
        if (target != null) target.onDistanceChanged(distance);
    }

    @Override
    public void onSettingsApplied(CaptureMode captureMode, double v, ContinuousSettings continuousSettings) {
        GeoLocationView target = this.target.get();
        // The mode, number and settings object go through in the declared order, and none of them
        // is checked here.
        if (target != null) target.onSettingsApplied(captureMode, v, continuousSettings);
    }

    @Override
    public void onCancel() {
        GeoLocationView target = this.target.get();
        if (target != null) target.onCancel();
    }

    @Override
    public void onClose() {
        GeoLocationView target = this.target.get();
        if (target != null) target.onClose();
    }

    @Override
    public void onLocation(GSONGeographicLocation location) {
        GeoLocationView target = this.target.get();
        if (target != null) target.onLocation(location);
    }

    @Override
    public void onLineOption(LineTypeOption lineTypeOption) {
        GeoLocationView target = this.target.get();
        if (target != null) target.onLineOption(lineTypeOption);
    }

    @Override
    public void onItemsUpdated(List list, int i) {
        GeoLocationView target = this.target.get();
        // The list reference and the int are forwarded as given, with no check that the int lies
        // within the list.
        if (target != null) target.onItemsUpdated(list, i);
    }

    @Override
    public void onUpdate() {
        GeoLocationView target = this.target.get();
        if (target != null) target.onUpdate();
    }
}
