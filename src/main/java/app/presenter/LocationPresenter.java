/*
 * Runs a location capture as a chain of CaptureStep states, each of which renders itself on the
 * location view. A step is either built fresh in onRestoreState, as an empty or review step seeded
 * with the stored antenna height, or read back from the bundle in onInitState. stop, reset and
 * accepted GPS fixes replace it with the step the current one returns, while location-service
 * events only toggle the view's warning.
 */
package app.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.capture.BaseCaptureStep;
import app.capture.CaptureStep;
import app.capture.EmptyState;
import app.capture.ReviewState;
import app.device.DeviceProfile;
import app.listener.WeakLocationResultListener;
import app.measurement.EmptyPlaceholder;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderDisabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderEnabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceLocationManagerMissingEvent;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

import app.annotation.Annotation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationPresenter extends BasePresenter implements AltitudeView {

    private final LocationResultView locationDisplay;
    private final GSONLocationResult initialResult;
    /**
     * featureSettings and preferences are package-private so LocationInjector can fill them.
     * onRestoreState reads both on plus models, so injection must happen first.
     */
    DeviceProfile featureSettings;
    private CaptureStep locationState;
    SharedPreferences preferences;
    private Annotation callback;

    public LocationPresenter(LocationResultView view, EventBus eventBus,
                             GSONLocationResult lastLocation, Annotation fingerstamp) {
        super(eventBus);
        this.locationDisplay = new WeakLocationResultListener(view);
        this.initialResult = lastLocation;
        this.callback = fingerstamp;
    }

    @Override
    public void onSaveState(Bundle state) {
        // Stored under the same key that onInitState reads back.
        state.putSerializable("KEY_STATE", locationState);
        super.onSaveState(state);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // locationState must already be set, because any visibility change re-shows its result.
        locationState.showResult(locationDisplay);
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The antenna height defaults to 0 and is read from preferences only on plus models; a
        // stored 1.5f becomes 1.5 here. A null initial result starts an empty step, otherwise a
        // review step of that result.
        double antennaHeight = 0.0;
        if (featureSettings.isPlusModel()) {
            antennaHeight = preferences.getFloat("pref_antenna_height", 0);
        }
        if (initialResult == null) {
            locationState = new EmptyState(antennaHeight);
        } else {
            locationState = new ReviewState(initialResult, antennaHeight);
        }
        locationState.display(locationDisplay);
    }

    @Override
    public void stop() {
        locationState = locationState.proceed(locationDisplay);
        locationState.display(locationDisplay);
    }

    public void updateLocation(GSONGeographicLocation n) {
        // The current step decides the next one. A different step replaces it and is displayed,
        // while an equal one receives the fix through onLocation.
        CaptureStep newState = locationState.acceptLocation(locationDisplay, n);
        if (!locationState.equals(newState)) {
            locationState = newState;
            newState.display(locationDisplay);
        } else {
            locationState.onLocation(locationDisplay, n);
        }
    }

    @Override
    public double adjustAltitude(double d) {
        if (preferences != null) {
            // When preferences exist, the new height is saved under the key onRestoreState reads,
            // so the next fresh step starts from it. The adjusted value itself comes from the
            // current step.
            SharedPreferences.Editor e = preferences.edit();
            e.putFloat("pref_antenna_height", (float) d);
            e.apply();
        }
        return locationState.adjustAltitude(d);
    }

    @Override
    public void onResume() {
        super.onResume();
        postEvent(SensorsControlEvent.START_GPS);
    }


    @Override
    public void reset() {
        locationState = locationState.restart();
        locationState.display(locationDisplay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(GeographicLocation geographicLocation) {
        // Fixes that fail the extended-time validity check are dropped before reaching the step.
        if (GeographicLocation.isValidWithinExtendedTime(geographicLocation)) {
            updateLocation(GSONGeographicLocation.fromGeographicLocation(geographicLocation));
        }
    }

    @Override
    public void start() {
        reset();
    }

    @Override
    public void onInitState(Bundle initialState) {
        super.onInitState(initialState);
        // A missing key yields null; then nothing is displayed and locationState stays null until
        // another path sets it.
        locationState = (BaseCaptureStep) initialState.getSerializable("KEY_STATE");
        if (locationState != null) {
            locationState.display(locationDisplay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(EmptyPlaceholder mapItem) {
        updateLocation(GSONGeographicLocation.fromGeographicLocation(new GeographicLocation(Boolean.TRUE)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceLocationManagerMissingEvent locationServiceLocationManagerMissingEvent) {
        locationDisplay.showLocationWarning();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceGpsProviderDisabledEvent locationServiceGpsProviderDisabledEvent) {
        locationDisplay.showLocationWarning();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LocationServiceGpsProviderEnabledEvent locationServiceGpsProviderEnabledEvent) {
        locationDisplay.hideLocationWarning();
    }
}
