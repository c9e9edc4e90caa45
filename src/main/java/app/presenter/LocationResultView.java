package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

/**
 * View contract for showing location results.
 */
public interface LocationResultView extends BaseActivity {
    void onResultShown();

    void showResult(GSONLocationResult result);

    void hideResult();

    void onResultClosed();

    void showResultEmpty();

    void clearResult();

    void showGeoLocation(GSONGeographicLocation geoLocation);

    void showResultError(int value);

    void updateResult(GSONLocationResult result);

    void showResultDetail(GSONLocationResult result);

    void onResultSaved();
}
