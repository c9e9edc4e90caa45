/*
 * Shows a result that was already saved, returns it on request and ignores location updates;
 * proceed closes the screen at once.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import app.presenter.LocationResultView;

public class ReviewState extends BaseCaptureStep {

    private final double altitudeOffset;
    /**
     * Result being reviewed; the same object is shown, returned and altitude-adjusted.
     */
    private final GSONLocationResult result;

    public ReviewState(GSONLocationResult result, double altitudeOffset) {
        super(StateKind.REVIEW);
        this.altitudeOffset = altitudeOffset;
        this.result = result;
    }

    @Override
    public BaseCaptureStep proceed(LocationResultView view) {
        view.closeScreen();
        return this;
    }

    @Override
    public void showResult(LocationResultView view) {
        view.returnResult(result);
    }

    @Override
    public double adjustAltitude(double altitude) {
        return result.adjustAltitude(altitude);
    }

    @Override
    public BaseCaptureStep restart() {
        // Restart passes this saved result in as the earlier result, so a restarted capture keeps
        // it to return to.
        return new CapturingState(result, altitudeOffset);
    }

    @Override
    public void onLocation(LocationResultView view, GSONGeographicLocation location) {
    }

    @Override
    public void display(LocationResultView view) {
        view.showSavedResult(result);
    }
}
