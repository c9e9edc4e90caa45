package app.dragon.helpers;

import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;

public abstract class LocationConverter {

    private static boolean hasAccuracy(GSONGeographicLocation location) {
        return location != null && location.getAccuracy() != null;
    }

    /**
     *
     * @param provider provider whose module is reused
     * @param location the location to take the fix from
     * @return a new GpsProvider with the location's fix, or null when the location is not valid
     * or has no accuracy
     */
    public static GpsProvider toGpsProvider(final GpsProvider provider, GeographicLocation location) {
        GpsProvider result;
        // Old or invalid fixes produce null rather than a provider with stale data.
        if (GeographicLocation.isValidWithinExtendedTime(location)) {
            GSONGeographicLocation geoLoc = GSONGeographicLocation.fromGeographicLocation(location);
            result = hasAccuracy(geoLoc) ?
                    new GpsProvider(provider.getModule(), geoLoc.getFixString(), 0.0, location.getUndulation(), location.getCaptureTime(), location.getDatum()) :
                    null;
        } else {
            result = null;
        }
        return result;
    }
}
