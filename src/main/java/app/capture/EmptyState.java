/*
 * Idle step before capture: it shows the start screen, reports live fixes without storing them,
 * closes the screen on proceed and starts a capture with no earlier result on restart.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import app.presenter.LocationResultView;

public class EmptyState extends BaseCaptureStep {

    /**
     * Kept only to pass on to the capture started by restart.
     */
    private final double altitudeOffset;

    public EmptyState(double altitudeOffset) {
        super(StateKind.EMPTY);
        this.altitudeOffset = altitudeOffset;
    }

    @Override
    public BaseCaptureStep proceed(LocationResultView view) {
        view.closeScreen();
        return this;
    }

    @Override
    public BaseCaptureStep restart() {
        return new CapturingState(altitudeOffset);
    }

    @Override
    public void onLocation(LocationResultView view, GSONGeographicLocation location) {
        view.onLocationUpdate(location);
    }

    @Override
    public void display(LocationResultView view) {
        view.showCaptureStart();
    }
}
