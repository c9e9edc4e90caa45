/*
 * Holds a newly captured result together with the result that existed before capture began. It
 * shows and returns the new result and ignores further location updates.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import app.presenter.LocationResultView;

public class ResultState extends BaseCaptureStep {

    private final double altitudeOffset;
    private final GSONLocationResult previousResult;
    private final GSONLocationResult result;

    public ResultState(GSONLocationResult previousResult, GSONLocationResult result, double altitudeOffset) {
        super(StateKind.RESULT);
        this.altitudeOffset = altitudeOffset;
        this.previousResult = previousResult;
        this.result = result;
    }

    @Override
    public BaseCaptureStep proceed(LocationResultView view) {
        // Unlike EmptyState and ReviewState, proceed asks the view to close through requestClose
        // rather than closing it directly.
        view.requestClose();
        return this;
    }

    @Override
    public void showResult(LocationResultView view) {
        view.returnResult(result);
    }

    @Override
    public double adjustAltitude(double altitude) {
        return this.result.adjustAltitude(altitude);
    }

    @Override
    public BaseCaptureStep restart() {
        // Restart goes back to capturing with the earlier result, not the new one, so the new
        // capture is discarded.
        return new CapturingState(previousResult, altitudeOffset);
    }

    @Override
    public void onLocation(LocationResultView view, GSONGeographicLocation location) {
    }

    @Override
    public void display(LocationResultView view) {
        view.showCapturedResult(result);
    }
}
