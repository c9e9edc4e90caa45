/*
 * Gives capture steps shared defaults: steps that cannot show a result, adjust altitude or restart
 * throw, and steps that do not override acceptLocation ignore the location by staying the same
 * step.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;

import app.presenter.LocationResultView;

public abstract class BaseCaptureStep implements CaptureStep {

    private StateKind state;

    public BaseCaptureStep(StateKind state) {
        this.state = state;
    }

    @Override
    public void showResult(LocationResultView view) {
        throw unsupported();
    }

    /**
     * The exception message is the concrete step's simple class name, so
     * EmptyState.adjustAltitude, for example, fails with the message EmptyState.
     */
    protected UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public double adjustAltitude(double altitude) {
        throw unsupported();
    }

    @Override
    public BaseCaptureStep restart() {
        throw unsupported();
    }

    @Override
    public BaseCaptureStep acceptLocation(LocationResultView view, GSONGeographicLocation location) {
        return this;
    }

    public enum StateKind {
        EMPTY,
        CAPTURING,
        RESULT,
        REVIEW
    }
}
