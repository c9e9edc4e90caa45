/*
 * Collects location fixes until it can produce a result, then hands off to ResultState; proceed
 * abandons the capture into EmptyState. Only fixes passed through acceptLocation are stored, while
 * onLocation merely reports the live fix and the progress. The altitude offset and any earlier
 * result are carried into the next step, so a later restart can return to them.
 */
package app.capture;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;

import java.util.ArrayList;

import app.presenter.LocationResultView;

public class CapturingState extends BaseCaptureStep {

    /**
     * Result held before this capture began; null when built with the one-argument constructor,
     * and passed on unchanged to ResultState.
     */
    private final GSONLocationResult previousResult;
    private final ArrayList samples;
    private GpsProvider gpsProvider;
    private final double altitudeOffset;

    public CapturingState(double altitudeOffset) {
        this(null, altitudeOffset);
    }

    private boolean isUsable(GSONGeographicLocation location) {
        return location != null && location.getAccuracy() != null;
    }

    @Override
    public BaseCaptureStep proceed(LocationResultView view) {
        return new EmptyState(altitudeOffset);
    }

    ArrayList createSamples() {
        return new ArrayList();
    }

    @Override
    public void onLocation(LocationResultView view, GSONGeographicLocation location) {
        // Both calls run for every fix, usable or not; progress counts stored samples only and is
        // truncated by the int cast, so 3 samples give 10.000000000000002, shown as 10.
        view.onLocationUpdate(location);
        // 30 samples correspond to 100 percent progress
        view.updateProgress((int)(samples.size() * 3.3333333333333335));
    }

    @Override
    public BaseCaptureStep acceptLocation(LocationResultView view, GSONGeographicLocation location) {
        // Fixes that are null or lack an accuracy are dropped without being counted.
        if (isUsable(location)) {
            samples.add(location);
            GpsProvider gpsProvider = this.gpsProvider;
            // The module stays null when no provider has been set.
            String module = gpsProvider != null ? gpsProvider.getModule() : null;
            String fixString = location.getFixString();

            // Combine the samples once enough have been collected
            if (samples.size() >= 30) {
                // The size check comes before the accuracy check, so the thirtieth fix is always
                // merged with the others; quality, undulation and capture time come from that last
                // fix.
                GSONGeographicLocation filteredLocation = new GSONGeographicLocation(
                        samples,
                        location.getQualityIndicator(),
                        location.getUndulation(),
                        location.getCapturedAt()
                );
                GSONLocationResult result = new GSONLocationResult(
                        filteredLocation,
                        module,
                        fixString,
                        location.getUndulation(),
                        location.getCapturedAt()
                );
                // The offset is applied here, before the result leaves this step.
                result.adjustAltitude(altitudeOffset);
                return new ResultState(previousResult, result, altitudeOffset);
            }

            // A single fix this accurate is taken as the result right away
            if (location.getAccuracy().floatValue() < 0.1) {
                GSONLocationResult result = new GSONLocationResult(
                        location,
                        module,
                        fixString,
                        location.getUndulation(),
                        location.getCapturedAt()
                );
                result.adjustAltitude(altitudeOffset);
                return new ResultState(previousResult, result, altitudeOffset);
            }
        }
        // Returning this keeps capturing until one of the two conditions holds.
        return this;
    }

    @Override
    public void display(LocationResultView view) {
        view.showProgress();
    }

    public CapturingState(GSONLocationResult previousResult, double altitudeOffset) {
        super(StateKind.CAPTURING);
        this.previousResult = previousResult;
        this.altitudeOffset = altitudeOffset;
        this.samples = createSamples();
    }
}
