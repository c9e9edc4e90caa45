/*
 * View contract for a location capture screen: it shows progress and location updates, a warning
 * that can be hidden, captured and saved GSONLocationResult values, and returns a result or
 * closes.
 */
package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

public interface LocationResultView extends CommonView {
    void requestClose();

    void returnResult(GSONLocationResult result);

    void showLocationWarning();

    void showProgress();

    void showCaptureStart();

    void closeScreen();

    void onLocationUpdate(GSONGeographicLocation geoLocation);

    void updateProgress(int value);

    void showCapturedResult(GSONLocationResult result);

    void showSavedResult(GSONLocationResult result);

    void hideLocationWarning();
}
