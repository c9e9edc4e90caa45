/*
 * Holds a geographic location with a provider, tagged LOCATION, and shows it as latitude and
 * longitude.
 */
package com.norvatra.dragon.network.fieldData;

import com.google.gson.Gson;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.Locale;

public class LocationFieldData extends ProvidableFieldData<GSONGeographicLocation> {

    public LocationFieldData(String id, Gson gson, String json, Provider provider) {
        super(id, gson, json, provider, BaseField.Type.LOCATION);
    }

    /**
     * Locale.ENGLISH keeps a decimal point regardless of the device locale; values get five
     * decimals, as in "51.50000, -0.12000".
     */
    @Override
    public String getDisplayValue() {
        if (!hasValue()) {
            return null;
        }
        GSONGeographicLocation latLonVal = getValue();
        return String.format(Locale.ENGLISH,"%.5f, %.5f",
                latLonVal.getLatitude(),
                latLonVal.getLongitude());
    }

    /**
     * Any location with latitude 0 or longitude 0 counts as empty, including a point on the
     * equator or the prime meridian, so its display value is null.
     */
    @Override
    public boolean hasValue() {
        GSONGeographicLocation latLonVal = getValue();
        return latLonVal != null && latLonVal.getLatitude() != 0 && latLonVal.getLongitude() != 0;
    }

    public LocationFieldData(String id, GSONGeographicLocation value, Provider provider) {
        super(id, BaseField.Type.LOCATION, value, provider);
    }

    @Override
    public LocationFieldData makeCopy() {
        return new LocationFieldData(getId(), getValue(), getProvider());
    }

    @Override
    public GSONGeographicLocation valueFromJson(Gson gson, String json) {
        return gson.fromJson(json, GSONGeographicLocation.class);
    }
}
