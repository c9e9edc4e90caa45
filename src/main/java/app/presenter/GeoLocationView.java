/*
 * View contract for a geographic location capture screen, extending BaseActivity: it shows
 * altitude, accuracy with capture mode and continuous settings, a location, a line type, a
 * selectable item list with its selected index, and GPS-disabled and ready states.
 */
package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.List;

import app.ui.misc.CaptureMode;

public interface GeoLocationView extends BaseActivity {
    void showAltitude(double altitude);

    void showLocation(CaptureMode mode, double accuracy, ContinuousSettings settings);

    void clearLocation();

    void showGpsDisabled();

    void showGeoLocation(GSONGeographicLocation location);

    void setLineType(LineTypeOption lineType);

    void showItems(List items, int selectedIndex);

    void onLocationReady();
}
